/*
 * Builds a centred panel with one row per device property: a digits-only text box between minus
 * and plus buttons. Every accepted edit goes straight to the server as a device-property packet.
 * The buttons and Enter only change the text or close the screen, and sending happens through the
 * text boxes' responders, so there is no separate save step. Layout positions computed in init are
 * reused by renderBackground to draw the panel and row labels under the widgets.
 */
package net.valreren.electricaly.client.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.network.DevicePropertyPayload;

/** Shared config screen for editing a device's numeric properties. */
public class DeviceConfigScreen extends Screen {

    private final DeviceBlockEntity device;
    private final List<DeviceProperty> properties;
    private final List<EditBox> fields = new ArrayList<>();

    private int left;
    private int top;

    public DeviceConfigScreen(DeviceBlockEntity device) {
        super(device.getDeviceName());
        this.device = device;
        this.properties = device.getProperties();
    }

    @Override
    protected void init() {
        // init runs again on resize, so the list is emptied before the rows are rebuilt.
        fields.clear();
        // Allows 40 px of header, 26 px per row and 30 px for the Done button; three properties
        // give 148.
        int panelHeight = 40 + properties.size() * ROW_HEIGHT + 30;
        left = (width - PANEL_WIDTH) / 2;
        top = (height - panelHeight) / 2;
        int y = top + 32;
        for (DeviceProperty property : properties) {
            EditBox box = new EditBox(font, left + 110, y, 60, 18, property.label());
            // Five characters plus the digit filter below limit entry to 0 through 99999, and no
            // minus sign can be typed.
            box.setMaxLength(5);
            box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
            // The value is set before the responder is attached, so opening the screen sends
            // nothing.
            box.setValue(Integer.toString(device.getProperty(property.id())));
            box.setResponder(value -> send(property, value));
            addRenderableWidget(box);
            fields.add(box);

            addRenderableWidget(Button.builder(Component.literal("-"), b -> adjust(property, box, -1))
                    .bounds(left + 88, y, 20, 18).build());
            addRenderableWidget(Button.builder(Component.literal("+"), b -> adjust(property, box, 1))
                    .bounds(left + 172, y, 20, 18).build());

            y += ROW_HEIGHT;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(left + PANEL_WIDTH / 2 - 40, y + 4, 80, 20).build());
        if (!fields.isEmpty()) {
            setInitialFocus(fields.get(0));
        }
    }

    private void adjust(DeviceProperty property, EditBox box, int delta) {
        // Shift makes the step 10. The result is clamped and written back to the box, which fires
        // its responder and sends it.
        int step = hasShiftDown() ? 10 : 1;
        int value = parse(box.getValue()) + delta * step;
        box.setValue(Integer.toString(property.clamp(value)));
    }

    private static int parse(String s) {
        try {
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void send(DeviceProperty property, String value) {
        // Clearing the box sends nothing, so a field can be emptied before retyping. Typing 120
        // sends 1, then 12, then 120, each clamped.
        if (value.isEmpty()) {
            return;
        }
        int v = property.clamp(parse(value));
        PacketDistributor.sendToServer(new DevicePropertyPayload(device.getBlockPos(), property.id(), v));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter closes at once because each edit has already been sent.
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        int panelHeight = 40 + properties.size() * ROW_HEIGHT + 30;
        graphics.fill(left - 4, top - 4, left + PANEL_WIDTH + 4, top + panelHeight + 4, BORDER);
        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight, PAGE);
        graphics.fill(left, top, left + PANEL_WIDTH, top + 22, TITLE_BAR);
        graphics.drawCenteredString(font, title, left + PANEL_WIDTH / 2, top + 7, 0xFFFFFF);

        int y = top + 32;
        for (DeviceProperty property : properties) {
            graphics.drawString(font, property.label(), left + 10, y + 5, 0xFFFFFF, false);
            if (!property.unit().isEmpty()) {
                // Units sit at x 196, just right of the plus button, which ends at 192.
                graphics.drawString(font, property.unit(), left + PANEL_WIDTH - 24, y + 5, 0xBFD4F2, false);
            }
            y += ROW_HEIGHT;
        }
    }

    private static final int PANEL_WIDTH = 220;
    private static final int ROW_HEIGHT = 26;
    private static final int BORDER = 0xFF0F2A4A;
    private static final int PAGE = 0xFF1E3F6E;
    private static final int TITLE_BAR = 0xFF2F80ED;

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
