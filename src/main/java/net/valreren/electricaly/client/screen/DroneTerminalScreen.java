/*
 * Lists remote drones and cameras from a target list supplied by the caller and draws one
 * scrolling page of them, each with kind, name, distance and state. Clicking an available entry
 * sends a remote-view request and then closes the screen. The refresh button asks the server for
 * the list again, and update swaps in a new one. scroll is the index of the first visible row.
 * Drawing and click handling share the same row geometry, so changing ROW or LIST_TOP moves both.
 */
package net.valreren.electricaly.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.network.RemoteTargetsPayload;
import net.valreren.electricaly.network.RemoteViewPayload;

/**
 * The terminal screen: a scrollable list of drones and cameras this terminal can reach.
 * Clicking an available entry asks the server to open a remote view of it.
 */
public class DroneTerminalScreen extends Screen {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 200;
    private static final int ROW = 22;
    private static final int LIST_TOP = 40;

    private static final int BORDER = 0xFF0F2A4A;
    private static final int PAGE = 0xFF1E3F6E;
    private static final int TITLE_BAR = 0xFF2F80ED;
    private static final int ROW_BG = 0xFF17335A;
    private static final int HOVER = 0xFF27508A;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int DIM = 0xFFBFD4F2;
    private static final int GREEN = 0xFF7CFC7C;
    private static final int RED = 0xFFFF6B6B;
    private static final int AMBER = 0xFFFFC53D;

    private final BlockPos terminal;
    private List<RemoteTargetsPayload.Target> targets;
    private int left;
    private int top;
    private int scroll;

    public DroneTerminalScreen(BlockPos terminal, List<RemoteTargetsPayload.Target> targets) {
        super(Component.translatable("screen.electricaly.terminal.title"));
        this.terminal = terminal;
        this.targets = targets;
    }

    public void update(List<RemoteTargetsPayload.Target> targets) {
        this.targets = targets;
        // Pulls scroll back when the new list is shorter; with scroll 4 and 7 entries it becomes 7
        // - 5 = 2.
        this.scroll = Math.min(scroll, Math.max(0, targets.size() - visibleRows()));
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        addRenderableWidget(Button.builder(Component.translatable("screen.electricaly.terminal.refresh"), b ->
                        PacketDistributor.sendToServer(RemoteViewPayload.refresh(terminal)))
                .bounds(left + WIDTH - 130, top + HEIGHT - 26, 60, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(left + WIDTH - 66, top + HEIGHT - 26, 60, 20).build());
    }

    private int visibleRows() {
        // (200 - 40 - 30) / 22 gives 5 rows, leaving 30 px at the bottom for the buttons and the
        // hint.
        return (HEIGHT - LIST_TOP - 30) / ROW;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        graphics.fill(left - 4, top - 4, left + WIDTH + 4, top + HEIGHT + 4, BORDER);
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, PAGE);
        graphics.fill(left, top, left + WIDTH, top + 20, TITLE_BAR);
        graphics.drawCenteredString(font, title, left + WIDTH / 2, top + 6, TEXT);
        graphics.drawString(font, Component.translatable("screen.electricaly.terminal.header"),
                left + 10, top + 26, DIM, false);

        if (targets.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("screen.electricaly.terminal.none"),
                    left + WIDTH / 2, top + 80, DIM);
        }

        int rows = visibleRows();
        for (int i = 0; i < rows; i++) {
            int index = scroll + i;
            if (index >= targets.size()) {
                break;
            }
            RemoteTargetsPayload.Target t = targets.get(index);
            int y = top + LIST_TOP + i * ROW;
            // Only available entries highlight, matching the rows that act on a click. The bottom
            // 2 px of each row stay as a gap.
            boolean hovered = t.available() && mouseX >= left + 6 && mouseX < left + WIDTH - 6
                    && mouseY >= y && mouseY < y + ROW - 2;
            graphics.fill(left + 6, y, left + WIDTH - 6, y + ROW - 2, hovered ? HOVER : ROW_BG);

            // Kind 1 is a drone, anything else a camera.
            boolean drone = t.kind() == 1;
            graphics.drawString(font, Component.translatable(drone
                            ? "screen.electricaly.terminal.drone" : "screen.electricaly.terminal.camera"),
                    left + 12, y + 7, DIM, false);
            graphics.drawString(font, t.name(), left + 60, y + 7, t.available() ? TEXT : DIM, false);

            Component dist = Component.translatable("screen.electricaly.terminal.distance", t.distance());
            graphics.drawString(font, dist, left + WIDTH - 118, y + 7, DIM, false);

            Component state;
            int color;
            if (!t.available()) {
                // An unavailable drone with no charge reads as flat; any other unavailable entry
                // reads as busy.
                state = Component.translatable(drone && t.charge() <= 0
                        ? "screen.electricaly.terminal.flat" : "screen.electricaly.terminal.busy");
                color = RED;
            } else if (drone) {
                state = Component.translatable("hud.electricaly.battery", t.charge());
                // Charge above 40 is green, above 15 up to 40 is amber, and 15 or less is red, so
                // a charge of 30 shows amber.
                color = t.charge() > 40 ? GREEN : t.charge() > 15 ? AMBER : RED;
            } else {
                state = Component.translatable("screen.electricaly.terminal.online");
                color = GREEN;
            }
            graphics.drawString(font, state, left + WIDTH - 12 - font.width(state), y + 7, color, false);
        }

        // A scrollbar appears only when there are more entries than rows.
        if (targets.size() > rows) {
            // The bar's height is the visible share of the 110 px track, at least 8; with 10
            // entries it is 110 * 5 / 10 = 55.
            int barH = Math.max(8, rows * ROW * rows / targets.size());
            // The offset grows with scroll up to the track minus the bar. With 10 entries, scroll
            // 5 gives (110 - 55) * 5 / 5 = 55, so the bar's bottom meets the list's bottom.
            int barY = top + LIST_TOP + (rows * ROW - barH) * scroll / Math.max(1, targets.size() - rows);
            graphics.fill(left + WIDTH - 5, barY, left + WIDTH - 2, barY + barH, TITLE_BAR);
        }

        graphics.drawString(font, Component.translatable("screen.electricaly.terminal.hint"),
                left + 10, top + HEIGHT - 20, DIM, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int rows = visibleRows();
        if (mouseX >= left + 6 && mouseX < left + WIDTH - 6
                && mouseY >= top + LIST_TOP && mouseY < top + LIST_TOP + rows * ROW) {
            // Finds the row under the cursor, offset by scroll; each 2 px gap counts as part of
            // the row above it.
            int index = scroll + (int) ((mouseY - (top + LIST_TOP)) / ROW);
            if (index >= 0 && index < targets.size()) {
                RemoteTargetsPayload.Target t = targets.get(index);
                // Clicks on unavailable rows fall through to the default handling below.
                if (t.available()) {
                    PacketDistributor.sendToServer(new RemoteViewPayload(true, terminal,
                            t.kind(), t.entityId(), t.pos()));
                    onClose();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (positive scrollY) moves one row toward the top. The result is clamped from 0
        // to the list size minus the visible rows, and the event is always consumed.
        scroll = Math.max(0, Math.min(Math.max(0, targets.size() - visibleRows()), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
