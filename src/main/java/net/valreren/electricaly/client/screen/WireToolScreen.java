/*
 * Sets a wire's color and slack, for one existing wire when the id is zero or more, or for the
 * tool's defaults when it is negative. The constructor wraps the starting color index into the
 * palette and clamps slack to 0–100. The swatch buttons and the slider then change those two
 * fields, and each change sends id, color and slack to the server at once. Opening the screen
 * sends nothing, and the Done button only closes it.
 */
package net.valreren.electricaly.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.network.WireStylePayload;
import net.valreren.electricaly.power.Wire;

/**
 * Wire settings for the Wire Tool: a color picker plus a tension
 * slider. Every change is sent live as a {@link WireStylePayload},
 * either for an existing wire or for the tool's defaults.
 */
public class WireToolScreen extends Screen {
    private static final int WIDTH = 220;
    private static final int HEIGHT = 130;

    private final int wireId; // negative = editing the defaults
    private int color;
    private int slack;

    private int left;
    private int top;

    public WireToolScreen(int wireId, int color, int slackPercent) {
        super(Component.translatable(wireId >= 0
                ? "screen.electricaly.wire_tool.edit" : "screen.electricaly.wire_tool.defaults"));
        this.wireId = wireId;
        // A stored index outside the palette wraps around, so with n colors, n + 1 becomes 1.
        this.color = Math.floorMod(color, Wire.COLORS.length);
        this.slack = Math.max(0, Math.min(100, slackPercent));
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        // Color swatches — one button per wire color.
        int swatch = 26;
        // Each swatch takes 26 px plus a 4 px gap, so the row is 30 px per color wide, and x
        // starts half of the leftover panel width in.
        int x = left + (WIDTH - Wire.COLORS.length * (swatch + 4)) / 2;
        for (int i = 0; i < Wire.COLORS.length; i++) {
            int index = i;
            addRenderableWidget(new ColorButton(x + i * (swatch + 4), top + 38, swatch, 20, index));
        }

        // Tension slider: 0 = taut, 100 = very loose.
        addRenderableWidget(new AbstractSliderButton(left + 20, top + 74, WIDTH - 40, 20,
                Component.empty(), slack / 100.0) {
            {
                // The base constructor does not set a label, so this initializer sets it before
                // the first draw.
                updateMessage();
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.translatable("screen.electricaly.wire_tool.slack", slackLabel((int) Math.round(value * 100))));
            }

            @Override
            protected void applyValue() {
                // The slider calls this each time its value changes, so a drag sends one payload
                // for every change in value.
                slack = (int) Math.round(value * 100);
                send();
            }
        });

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(left + WIDTH / 2 - 40, top + HEIGHT - 28, 80, 20).build());
    }

    private static Component slackLabel(int percent) {
        // 0–14 is taut, 15–39 normal, 40–69 loose and 70–100 very loose. For example, 42 gives the
        // slack_loose text followed by " (42%)".
        String key = percent < 15 ? "taut" : percent < 40 ? "normal" : percent < 70 ? "loose" : "very_loose";
        return Component.translatable("screen.electricaly.wire_tool." + "slack_" + key)
                .append(" (" + percent + "%)");
    }

    /** Live update: edits the connection, or sets the defaults. */
    private void send() {
        PacketDistributor.sendToServer(new WireStylePayload(wireId, color, slack));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick); // dims the world behind the panel
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        graphics.fill(left - 4, top - 4, left + WIDTH + 4, top + HEIGHT + 4, 0xFF0F2A4A); // border
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, 0xFF1E3F6E); // page
        graphics.fill(left, top, left + WIDTH, top + 22, 0xFF2F80ED); // title bar

        graphics.drawCenteredString(font, title, left + WIDTH / 2, top + 7, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("screen.electricaly.wire_tool.color"), left + 12, top + 27, 0xFFFFFF, false);
        graphics.drawString(font, Component.translatable("screen.electricaly.wire_tool.tension"), left + 12, top + 63, 0xFFFFFF, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** A solid block in the wire's color, with a selection ring. */
    private class ColorButton extends Button {
        /**
         * The palette index this swatch chooses and draws.
         */
        private final int index;

        ColorButton(int x, int y, int w, int h, int index) {
            // The press action passed in does nothing because onPress below is overridden.
            super(x, y, w, h, Component.empty(), b -> {
            }, DEFAULT_NARRATION);
            this.index = index;
        }

        @Override
        public void onPress() {
            // This writes the outer screen's color field, which every swatch checks to draw its
            // selection ring.
            color = index;
            send();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean selected = color == index;
            // Draws a 1 px ring, white when selected, grey when hovered, otherwise near black.
            // Selection wins over hover.
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1,
                    selected ? 0xFFFFFFFF : isHovered() ? 0xFF9A9A9A : 0xFF101010);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, Wire.COLORS[index]);
        }
    }
}
