/*
 * Runs an automated photo session from client ticks. It waits for a singleplayer world, sets up
 * the view once, then walks through a fixed list of shots. For each shot it teleports the player
 * on the integrated server to the shot's eye position, facing its target, lets the world settle,
 * and saves a screenshot named after the shot. The static fields shot, wait and done form a state
 * machine shared across ticks: wait counts ticks down, shot indexes SHOTS, and done ends all
 * further work. Movement or jump input stops the session early, and finishing the list stops the
 * client.
 */
package net.valreren.electricaly.client;

import java.io.File;
import java.util.List;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.client.screen.GuideScreen;

/**
 * Poses the player in fixed showcase spots and saves one screenshot each, then stops the client.
 * Enabled with -Delectricaly.photos=&lt;dir&gt;. The camera is placed by teleporting the player on
 * the integrated server.
 */
public final class ShowcasePhotographer {
    /**
     * One camera setup. eye and target are world coordinates already shifted by ORIGIN_Y; hud
     * keeps the GUI visible, tool puts the wire tool in the main hand, and guide opens the guide
     * screen for the capture.
     */
    private record Shot(String name, Vec3 eye, Vec3 target, boolean hud, boolean tool, boolean guide) {
    }

    // Zone y values are given relative to this height.
    private static final int ORIGIN_Y = -60;

    /**
     * Adds ORIGIN_Y to y so the shot table can use heights relative to the showcase ground; for
     * example, v(14, 4, 3) becomes (14, -56, 3).
     */
    private static Vec3 v(double x, double y, double z) {
        return new Vec3(x, ORIGIN_Y + y, z);
    }

    private static final List<Shot> SHOTS = List.of(
            new Shot("01_overview", v(-18, 9, -12), v(60, 0, 20), false, false, false),
            new Shot("02_energy", v(14, 4, 3), v(14, 1, 16), false, false, false),
            new Shot("03_distribution", v(48, 4, 3), v(48, 1, 16), false, false, false),
            new Shot("04_logic_board", v(82, 7, 2), v(82, 0, 20), false, false, false),
            new Shot("05_logic_station", v(70.5, 2.2, 14.5), v(72.5, 0.8, 10.0), false, false, false),
            new Shot("06_sensors", v(116, 4, 3), v(116, 1, 18), false, false, false),
            new Shot("07_lights_doors", v(150, 4, 3), v(150, 2, 16), false, false, false),
            new Shot("08_workshop_farm", v(184, 5, 3), v(184, 0, 20), false, false, false),
            new Shot("09_defense", v(210, 4, 3), v(220, 1, 14), false, false, false),
            new Shot("10_hangar", v(252, 4, 3), v(252, 1, 22), false, false, false),
            new Shot("11_pylons", v(0, 8, 30), v(60, 4, 38), false, false, false),
            // Detail shots
            new Shot("12_wiring_tool", v(72.5, 1.8, 15.0), v(72.5, 0.8, 10.5), true, true, false),
            new Shot("13_guide", v(14, 2, 4), v(14, 1.5, 12), true, false, true),
            new Shot("14_control_room", v(250, 2.4, 25.0), v(252, 0.8, 28.5), false, false, false),
            new Shot("15_turret", v(212, 2.2, 6.0), v(209.5, 2.2, 12.5), false, false, false),
            new Shot("16_automation", v(286, 5, 3), v(286, 0, 20), false, false, false),
            new Shot("17_cables", v(320, 5, 3), v(320, 0, 20), false, false, false));

    /**
     * Index into SHOTS of the shot currently placed; -1 means no shot has been placed yet.
     */
    private static int shot = -1;
    /**
     * Counts down by one on each tick that passes the world checks, so the first teleport comes
     * 100 such ticks after a world is ready.
     */
    private static int wait = 100; // initial settle
    /**
     * Set once the session ends, either by finishing or by player input; after that every tick
     * returns at once.
     */
    private static boolean done;

    private ShowcasePhotographer() {
    }

    /**
     * The same property also names the output directory, which is read again each time a
     * screenshot is written.
     */
    public static boolean enabled() {
        String dir = System.getProperty("electricaly.photos");
        return dir != null && !dir.isEmpty();
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        if (done) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Waits without counting down until a world, player and integrated server all exist,
        // because placing the camera needs the server-side player.
        if (mc.level == null || mc.player == null || mc.getSingleplayerServer() == null) {
            return;
        }
        // Any movement input from the player aborts the showcase.
        if (mc.player.input.forwardImpulse != 0 || mc.player.input.leftImpulse != 0
                || mc.player.input.jumping) {
            done = true;
            mc.options.hideGui = false;
            mc.gameRenderer.setRenderHand(true);
            return;
        }
        // True only on the first tick that gets past the checks above: wait is still at its
        // initial 100, and shot stays -1 until the first shot is placed.
        if (shot < 0 && wait == 100) {
            // One-time setup before the first shot: no clouds, fixed FOV, no hand rendering.
            mc.options.cloudStatus().set(CloudStatus.OFF);
            mc.options.fov().set(70);
            mc.options.fovEffectScale().set(0.0);
            mc.gameRenderer.setRenderHand(false);
        }
        if (wait > 0) {
            wait--;
            // Twenty-five ticks before capture, reapplies the shot's HUD setting and opens the
            // guide if the shot asks for it, giving the screen time to appear. The shot >= 0 check
            // keeps the initial settle from indexing SHOTS.
            if (wait == 25 && shot >= 0) {
                Shot s = SHOTS.get(shot);
                mc.options.hideGui = !s.hud();
                if (s.guide()) {
                    mc.setScreen(new GuideScreen());
                }
            }
            // On the last tick of the wait, captures the main render target into the photos
            // directory as name.png. It logs the actual eye position and angles beside the wanted
            // eye, then closes the guide screen so it is gone before the next shot.
            if (wait == 0 && shot >= 0) {
                Shot s = SHOTS.get(shot);
                File dir = new File(System.getProperty("electricaly.photos"));
                dir.mkdirs();
                Screenshot.grab(dir, s.name() + ".png", mc.getMainRenderTarget(), msg -> {
                });
                Electricaly.LOGGER.info("Showcase photo {} saved at {} yaw {} pitch {} (wanted {})",
                        s.name(), mc.player.getEyePosition(), mc.player.getYRot(), mc.player.getXRot(), s.eye());
                if (s.guide()) {
                    mc.setScreen(null);
                }
            }
            // When wait reaches zero, control falls through in the same tick, so the next shot is
            // placed right after the previous capture.
            if (wait > 0) {
                return;
            }
        }
        shot++;
        // After the last entry the GUI is shown again and the client is stopped instead of placing
        // another shot.
        if (shot >= SHOTS.size()) {
            done = true;
            mc.options.hideGui = false;
            Electricaly.LOGGER.info("Showcase photos complete, stopping the client");
            mc.stop();
            return;
        }
        Shot s = SHOTS.get(shot);
        mc.options.hideGui = !s.hud();
        MinecraftServer server = mc.getSingleplayerServer();
        // The teleport runs as a task on the server thread and finds the server-side player by the
        // client player's UUID. If no such player is found the task does nothing, but the capture
        // still happens after the wait.
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
            if (player == null) {
                return;
            }
            Vec3 d = s.target().subtract(s.eye());
            double horizontal = Math.sqrt(d.x * d.x + d.z * d.z);
            // Turns the eye-to-target vector into Minecraft yaw and pitch, where yaw 0 faces +z
            // and positive pitch looks down. For 02_energy, d is (0, -3, 13), which gives yaw 0
            // and pitch about 13 degrees downward.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
            float pitch = (float) -Math.toDegrees(Math.atan2(d.y, horizontal));
            // Flight keeps the player hovering at the eye position instead of falling during the
            // settle time, and onUpdateAbilities sends the change to the client.
            player.getAbilities().flying = true;
            player.onUpdateAbilities();
            // The shot gives the eye position; teleportTo takes the feet position, so subtract the
            // eye height.
            player.teleportTo(player.serverLevel(), s.eye().x, s.eye().y - player.getEyeHeight(), s.eye().z, yaw, pitch);
            // Selects hotbar slot 0 and puts the wire tool in the main hand only for shots with
            // tool set; every other shot has an empty hand.
            player.getInventory().selected = 0;
            player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                    s.tool() ? new net.minecraft.world.item.ItemStack(net.valreren.electricaly.registry.ModItems.WIRE_TOOL.get())
                            : net.minecraft.world.item.ItemStack.EMPTY);
        });
        // After 35 of these ticks the HUD and guide step runs at 25, and the capture follows 25
        // ticks later.
        wait = 60; // settle time before the next shot
    }
}
