/*
 * Draws a monitor-style overlay on top of the game whenever RemoteView reports an active remote
 * view and the GUI is not hidden. Each frame it reads RemoteView's shared static state (tick
 * counter, viewpoint entity, label, signal loss) and turns it into blinking markers, static noise
 * and a signal meter. When the viewpoint is a DroneEntity, it also reads battery, position and
 * health directly from that entity. Positions are in GUI-scaled pixels, measured from the screen
 * edges with a 14-pixel margin.
 */
package net.valreren.electricaly.client.remote;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.entity.DroneEntity;

/**
 * Remote view HUD: targeting reticle, corner brackets, scanlines, signal meter,
 * and for drones battery, altimeter/speed, hull and a low-battery warning. All purely client-side.
 */
public final class DroneHud implements LayeredDraw.Layer {
    /**
     * Colours are ARGB; DIM is the same green at a lower alpha.
     */
    private static final int GREEN = 0xFF7CFC7C;
    private static final int DIM = 0xA07CFC7C;
    private static final int RED = 0xFFFF4040;
    private static final int AMBER = 0xFFFFC53D;
    /**
     * Instance-owned generator, so the noise specks land in new places on every render call.
     */
    private final Random random = new Random();

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!RemoteView.isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;
        Font font = mc.font;
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        int ticks = RemoteView.ticks();
        Entity viewpoint = RemoteView.viewpoint();
        boolean drone = viewpoint instanceof DroneEntity;
        float loss = RemoteView.signalLoss();

        // Scanlines: one faint, translucent black row every 4 pixels.
        for (int y = 0; y < h; y += 4) graphics.fill(0, y, w, y + 1, 0x14000000);
        graphics.fillGradient(0, 0, w, 24, 0x80000000, 0x00000000);
        graphics.fillGradient(0, h - 24, w, h, 0x00000000, 0x80000000);
        if (loss > 0.7F) {
            // The speck count grows linearly from 0 at loss 0.7 to 260 at loss 1.0, e.g. a loss of
            // 0.85 gives (0.15 / 0.3) * 260 = 130 specks.
            int noise = (int)(((loss - 0.7F) / 0.3F) * 260);
            for (int i = 0; i < noise; i++) {
                int x = random.nextInt(w);
                int y = random.nextInt(h);
                int size = 1 + random.nextInt(3);
                int alpha = 0x30 + random.nextInt(0x70);
                // The random alpha is shifted into the top byte over a light grey RGB.
                graphics.fill(x, y, x + size * 2, y + size, (alpha << 24) | 0x00C0C0C0);
            }
        }

        int m = 14;
        int len = 26;
        int t = 2;
        // Each bracket is anchored at a corner point; the dx/dy signs turn its arms inward toward
        // the screen.
        bracket(graphics, m, m, len, t, 1, 1);
        bracket(graphics, w - m, m, len, t, -1, 1);
        bracket(graphics, m, h - m, len, t, 1, -1);
        bracket(graphics, w - m, h - m, len, t, -1, -1);

        // Blinking record dot: shown for 10 ticks, then hidden for 10.
        if ((ticks / 10) % 2 == 0) graphics.fill(m + 8, m + 8, m + 14, m + 14, RED);
        graphics.drawString(font, Component.translatable(drone ? "hud.electricaly.drone" : "hud.electricaly.camera", RemoteView.label()), m + 20, m + 7, GREEN, true);
        // Loss of 0.45 or less gives 4 bars, up to 0.7 gives 3, up to 0.9 gives 2, and above that
        // 1, which is then drawn red.
        int bars = loss > 0.9F ? 1 : loss > 0.7F ? 2 : loss > 0.45F ? 3 : 4;
        for (int i = 0; i < 4; i++) {
            int bh = 4 + i * 3;
            // Bar i=3 is rightmost, at w-m-8; each bar is 3 pixels taller than the one before, and
            // all sit bottom-aligned at m+18.
            int x = w - m - 8 - (3 - i) * 6;
            graphics.fill(x, m + 18 - bh, x + 4, m + 18, i < bars ? (bars <= 1 ? RED : GREEN) : 0x40FFFFFF);
        }
        // The percentage is the inverse of the loss, e.g. a loss of 0.25 shows 75.
        Component signal = Component.translatable("hud.electricaly.signal", Math.round((1.0F - loss) * 100.0F));
        // Right-aligned with a 30-pixel offset, so the text ends before the leftmost bar, which
        // starts 18 pixels left of w-m-8.
        graphics.drawString(font, signal, w - m - 8 - font.width(signal) - 30, m + 7, DIM, true);

        int cx = w / 2;
        int cy = h / 2;
        // Crosshair of four 8-pixel arms with a 4-pixel gap around the centre.
        graphics.fill(cx - 12, cy, cx - 4, cy + 1, DIM);
        graphics.fill(cx + 4, cy, cx + 12, cy + 1, DIM);
        graphics.fill(cx, cy - 12, cx + 1, cy - 4, DIM);
        graphics.fill(cx, cy + 4, cx + 1, cy + 12, DIM);

        if (drone) {
            DroneEntity d = (DroneEntity)viewpoint;
            // Math.max keeps a zero capacity from dividing by zero; integer division floors the
            // result, e.g. charge 37 of 120 gives 3700 / 120 = 30.
            int percent = d.getCharge() * 100 / Math.max(1, d.getCapacity());
            int bx = m + 8;
            int by = h - m - 14;
            int bw = 60;
            int bh = 8;
            graphics.fill(bx - 1, by - 1, bx + bw + 1, by + bh + 1, 0xFF303030);
            graphics.fill(bx, by, bx + bw, by + bh, 0xFF101010);
            // Rounds up, so any nonzero percent fills at least one pixel, e.g. 1% gives ceil(0.6)
            // = 1.
            int fill = Mth.ceil(bw * percent / 100.0F);
            // Above 40 is green, 16 to 40 is amber, and 15 or below is red; that same 15 threshold
            // triggers the blinking warning below.
            int color = percent > 40 ? GREEN : percent > 15 ? AMBER : RED;
            if (fill > 0) graphics.fill(bx, by, bx + fill, by + bh, color);
            // Small nub on the right side that forms the battery terminal.
            graphics.fill(bx + bw + 1, by + 2, bx + bw + 3, by + bh - 2, 0xFF303030);
            graphics.drawString(font, Component.translatable("hud.electricaly.battery", percent), bx + bw + 8, by, color, true);
            if (percent <= 15 && (ticks / 6) % 2 == 0) {
                Component warn = Component.translatable("hud.electricaly.low_battery");
                graphics.drawString(font, warn, cx - font.width(warn) / 2, cy + 24, RED, true);
            }

            float partial = deltaTracker.getGameTimeDeltaPartialTick(true);
            // Altitude is interpolated between the previous and current tick positions, so it
            // changes smoothly between ticks.
            double y = Mth.lerp(partial, d.yo, d.getY());
            // Last-tick displacement times 20 ticks per second gives blocks per second, e.g. 0.3
            // blocks moved in one tick shows 6.0.
            double speed = new Vec3(d.getX() - d.xo, d.getY() - d.yo, d.getZ() - d.zo).length() * 20.0;
            Component alt = Component.translatable("hud.electricaly.altitude", Mth.floor(y));
            Component spd = Component.translatable("hud.electricaly.speed", String.format("%.1f", speed));
            graphics.drawString(font, alt, w - m - 8 - font.width(alt), h - m - 24, GREEN, true);
            graphics.drawString(font, spd, w - m - 8 - font.width(spd), h - m - 13, GREEN, true);
            // Hull is shown only below 20 health and is always printed out of 20; it turns red
            // below 8.
            if (d.getHealth() < 20.0F) {
                Component hp = Component.translatable("hud.electricaly.hull", (int)d.getHealth(), 20);
                graphics.drawString(font, hp, bx, by - 12, d.getHealth() < 8.0F ? RED : AMBER, true);
            }
        }
        Component hint = Component.translatable(drone ? "hud.electricaly.hint_drone" : "hud.electricaly.hint_camera");
        graphics.drawString(font, hint, cx - font.width(hint) / 2, h - 10, 0x90FFFFFF, true);
    }

    /**
     * Draws an L shape from (x, y): a horizontal arm len long and t thick, plus a vertical arm.
     * Min/max normalise the rectangle so negative dx/dy still give valid bounds, e.g. the
     * top-right corner at x = w-14 with dx = -1 spans w-40 to w-14.
     */
    private static void bracket(GuiGraphics g, int x, int y, int len, int t, int dx, int dy) {
        int x1 = x + dx * len;
        int y1 = y + dy * len;
        g.fill(Math.min(x, x1), Math.min(y, y + dy * t), Math.max(x, x1), Math.max(y, y + dy * t), GREEN);
        g.fill(Math.min(x, x + dx * t), Math.min(y, y1), Math.max(x, x + dx * t), Math.max(y, y1), GREEN);
    }
}
