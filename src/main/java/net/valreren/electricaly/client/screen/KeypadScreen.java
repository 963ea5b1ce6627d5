/*
 * Collects a numeric code for the block at pos and sends it to the server in one CodeEntryPayload.
 * Buttons and keyboard input both go through press, which plays a click and edits a buffer capped
 * at 8 characters; OK and Enter call submit, which sends only when CodeReceiver.validCode accepts
 * the buffer and then closes the screen. renderBackground draws the panel and the display, showing
 * the digits in set mode and asterisks otherwise.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.blockentity.input.CodeReceiver;
import net.valreren.electricaly.network.CodeEntryPayload;

import org.lwjgl.glfw.GLFW;

/**
 * Entry pad for a code lock: a 3x4 button grid with a click per press.
 * Sends the typed code to the server; in set mode the code is shown,
 * otherwise it is masked.
 *
 * Keyboard mirrors the buttons (0-9, numpad digits, backspace, enter).
 */
public class KeypadScreen extends Screen {

    private static final int KEY = 30;
    private static final int GAP = 4;

    private final BlockPos pos;
    private final boolean setMode;
    /**
     * The typed digits; press keeps it at 8 characters or fewer, and C removes only the last one.
     */
    private final StringBuilder code = new StringBuilder();

    private int left;
    private int top;

    public KeypadScreen(BlockPos pos, boolean setMode) {
        super(Component.translatable(setMode ? "screen.electricaly.keypad.set" : "screen.electricaly.keypad.enter"));
        this.pos = pos;
        this.setMode = setMode;
    }

    @Override
    protected void init() {
        // centred panel; keys in a 3-wide grid below the display
        int panelWidth = 122;
        int panelHeight = 210;
        this.left = (this.width - panelWidth) / 2;
        this.top = (this.height - panelHeight) / 2;
        // Twelve labels laid out row by row; index i goes to column i % 3 and row i / 3, so "0" at
        // index 10 sits at column 1, row 3, 34 and 102 px from the grid origin.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "OK"};
        int startX = this.left + 12;
        int startY = this.top + 52;
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            int x = startX + (i % 3) * (KEY + GAP);
            int y = startY + (i / 3) * (KEY + GAP);
            // Each button captures its own label and hands it to press, the same entry point the
            // keyboard uses.
            this.addRenderableWidget(Button.builder(Component.literal(key), b -> press(key))
                    .bounds(x, y, KEY, KEY)
                    .build());
        }
    }

    private void press(String key) {
        // a short key-click; digits sound higher than C and OK
        float pitch = key.equals("C") ? 0.9F : key.equals("OK") ? 1.3F : 1.7F + (key.hashCode() % 5) * 0.03F;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.NOTE_BLOCK_BIT.value(), pitch, 0.5F));
        switch (key) {
            case "C" -> {
                if (!this.code.isEmpty()) this.code.setLength(this.code.length() - 1);
            }
            case "OK" -> submit();
            default -> {
                // Extra digits past 8 are dropped, though the click still plays.
                if (this.code.length() < 8) this.code.append(key);
            }
        }
    }

    private void submit() {
        String value = this.code.toString();
        // An invalid code sends nothing and leaves the screen open, so the buffer is kept and can
        // still be edited.
        if (!CodeReceiver.validCode(value)) return; // not a valid code yet — keep typing
        PacketDistributor.sendToServer(new CodeEntryPayload(this.pos, value, this.setMode));
        this.onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            // GLFW digit key codes are consecutive, so the offset from KEY_0 is the digit itself;
            // KEY_7 becomes "7".
            press(Character.toString((char) ('0' + (keyCode - GLFW.GLFW_KEY_0))));
            return true;
        }
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            press(Character.toString((char) ('0' + (keyCode - GLFW.GLFW_KEY_KP_0))));
            return true;
        }
        // Backspace goes through press, so it clicks like the C button.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { press("C"); return true; }
        // Enter calls submit directly, so it plays no click, unlike the OK button.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { submit(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn here because Screen.render paints the background before the widgets, which keeps
        // the buttons on top of the panel.
        this.renderTransparentBackground(graphics);
        // panel frame: solid border ring around the page, then the display
        int panelWidth = 122;
        int panelHeight = 210;
        graphics.fill(this.left - 4, this.top - 4, this.left + panelWidth + 4, this.top + panelHeight + 4, 0xFF0F2A4A);
        graphics.fill(this.left, this.top, this.left + panelWidth, this.top + panelHeight, 0xFF1E3F6E);
        graphics.drawCenteredString(this.font, this.title, this.left + panelWidth / 2, this.top + 8, 0xFFFFFF);
        graphics.fill(this.left + 12, this.top + 24, this.left + panelWidth - 12, this.top + 44, 0xFF101810);
        // Set mode shows the digits in clear; otherwise one asterisk per digit, and an empty
        // buffer shows "----".
        String shown = this.setMode ? this.code.toString() : "*".repeat(this.code.length());
        graphics.drawCenteredString(this.font, shown.isEmpty() ? "----" : shown,
                this.left + panelWidth / 2, this.top + 30, 0x7CFC7C);
        graphics.drawCenteredString(this.font, Component.translatable("screen.electricaly.keypad.hint"),
                this.left + panelWidth / 2, this.top + panelHeight - 16, 0xBFD4F2);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the code is typed.
        return false;
    }
}
