/*
 * Lets the player edit the two text lines of an LED sign block. The constructor keeps only the
 * block position and the current lines, and init builds two edit boxes filled with those lines.
 * Pressing Enter or the done button sends both values with the position to the server in one
 * SignTextPayload and closes the screen. Tab moves focus between the two lines.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;
import net.valreren.electricaly.network.SignTextPayload;
import org.lwjgl.glfw.GLFW;

/**
 * Two-line text editor for the LED sign, prefilled with the block
 * entity's current text.
 */
public class LedSignScreen extends Screen {
    /**
     * Panel size in GUI pixels. init centers a panel of this size, and every widget and fill is
     * placed relative to its top-left corner.
     */
    private static final int WIDTH = 220;
    private static final int HEIGHT = 110;
    private static final int BORDER = 0xFF0F2A4A;
    private static final int PAGE = 0xFF1E3F6E;
    private static final int TITLE_BAR = 0xFF2F80ED;

    /**
     * Copied at construction so the screen keeps no reference to the block entity. Each run of
     * init sets the boxes back to initial1 and initial2.
     */
    private final BlockPos pos;
    private final String initial1;
    private final String initial2;

    private EditBox first;
    private EditBox second;
    private int left;
    private int top;

    public LedSignScreen(LedSignBlockEntity sign) {
        super(Component.translatable("screen.electricaly.led_sign.title"));
        this.pos = sign.getBlockPos();
        this.initial1 = sign.line1();
        this.initial2 = sign.line2();
    }

    @Override
    protected void init() {
        // Integer centering, so for a 427 px wide GUI, left = (427 - 220) / 2 = 103.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        first = new EditBox(font, left + 12, top + 34, WIDTH - 24, 18,
                Component.translatable("screen.electricaly.led_sign.line1"));
        // The limit is set before setValue so that the starting text is also held to 24
        // characters.
        first.setMaxLength(24);
        first.setValue(initial1);
        second = new EditBox(font, left + 12, top + 58, WIDTH - 24, 18,
                Component.translatable("screen.electricaly.led_sign.line2"));
        second.setMaxLength(24);
        second.setValue(initial2);
        addRenderableWidget(first);
        addRenderableWidget(second);

        // The button's right edge is at left + 208, which leaves the same 12 px inset that the
        // edit boxes use.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> submit())
                .bounds(left + WIDTH - 72, top + HEIGHT - 26, 60, 20).build());

        setInitialFocus(first);
    }

    /**
     * Sends whatever the boxes hold, including unchanged text, and nothing here checks the strings
     * before they go to the server.
     */
    private void submit() {
        PacketDistributor.sendToServer(new SignTextPayload(pos, first.getValue(), second.getValue()));
        onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Both the main and keypad Enter keys submit from either box. Returning true keeps the key
        // from reaching the focused edit box.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        // Tab cycles between the two lines.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            // Focus is set on the widget and on the screen together, so the box shows its cursor
            // and also gets the typed keys. When the first box is not focused, for example when
            // the button holds focus, Tab goes to the first line.
            if (first.isFocused()) {
                first.setFocused(false);
                second.setFocused(true);
                setFocused(second);
            } else {
                second.setFocused(false);
                first.setFocused(true);
                setFocused(first);
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Each fill paints over the one before it: border, then page, then title bar. The base
        // render draws the widgets after this, so they appear on top.
        renderTransparentBackground(graphics);
        graphics.fill(left - 4, top - 4, left + WIDTH + 4, top + HEIGHT + 4, BORDER);
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, PAGE);
        graphics.fill(left, top, left + WIDTH, top + 20, TITLE_BAR);
        graphics.drawCenteredString(font, title, left + WIDTH / 2, top + 6, 0xFFFFFF);

        // The hint shares the bottom row with the done button. The final false turns off the text
        // shadow.
        graphics.drawString(font, Component.translatable("screen.electricaly.led_sign.hint"),
                left + 12, top + HEIGHT - 20, 0xBFD4F2, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the sign is edited.
        return false;
    }
}
