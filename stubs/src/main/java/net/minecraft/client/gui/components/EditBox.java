// Stand-in for Minecraft's EditBox: not the real host.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters go in at the cursor; the filter vets every new value. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') allowed.append(c);
        String next = value.substring(0, cursor) + allowed + value.substring(cursor);
        // An insert that is too long is dropped whole; Minecraft's EditBox cuts it to the room
        // left and replaces any selection, which this stub lacks.
        if (next.length() > maxLength || !filter.test(next)) return;
        value = next;
        cursor += allowed.length();
        if (responder != null) responder.accept(value);
    }

    private void delete(int from, int to) {
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !editable || !visible) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !visible) return false;
        // Minecraft's EditBox also handles Shift selection, Ctrl word jumps and copy, cut, paste
        // and select-all; this stub does only these keys.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (editable && cursor > 0) delete(cursor - 1, cursor); }
            case GLFW.GLFW_KEY_DELETE -> { if (editable && cursor < value.length()) delete(cursor, cursor + 1); }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursor = Math.max(0, Math.min(value.length(), (int) (mouseX - getX() - 4) / Font.CHAR_WIDTH));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the value is recorded; Minecraft also draws the border and cursor.
        graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070, true);
    }
}
