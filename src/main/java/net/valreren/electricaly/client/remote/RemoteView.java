/*
 * Holds the client's state for at most one remote view at a time. The server's start payload
 * enters through handle(): kind 0 ends the view, while kind 1 attaches the camera to an existing
 * drone and any other kind spawns a client-only CameraViewEntity at a security camera. tick() runs
 * each client tick; it ends the view if the viewpoint becomes invalid, clamps a camera's look, and
 * sends movement keys and look angles to the server. stop() restores the player camera and camera
 * type, removes the spawned camera entity and can notify the server.
 */
package net.valreren.electricaly.client.remote;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.entity.CameraViewEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.network.RemoteControlPayload;
import net.valreren.electricaly.network.RemoteViewPayload;
import net.valreren.electricaly.network.RemoteViewStartPayload;
import net.valreren.electricaly.registry.ModEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Client-only state: which remote viewpoint (drone or camera) the player is
 * currently piloting. Renderers and HUD read these statics.
 */
public final class RemoteView {
    private static boolean active;
    // 0 = disconnect, 1 = drone, 2 = camera
    private static int kind;
    /**
     * Holds either the drone entity or the spawned camera entity; null when no view is active.
     */
    @Nullable private static Entity viewpoint;
    /**
     * Used as the origin for signal loss and as the target of the disconnect packet.
     */
    private static BlockPos terminal = BlockPos.ZERO;
    private static BlockPos cameraPos = BlockPos.ZERO;
    private static String label = "";
    /**
     * Kept at least 1 because signalLoss divides by it.
     */
    private static int range = 1;
    private static CameraType previousCameraType = CameraType.FIRST_PERSON;
    /**
     * Reset to 0 on start; drives the HUD's blink timing.
     */
    private static int ticks;
    /**
     * Each spawned camera entity takes the next id, counting down through negative numbers.
     */
    private static int viewIds = -5000;
    /**
     * Centre of the allowed pan range for camera views.
     */
    private static float cameraBaseYaw;

    private RemoteView() {}

    public static boolean isActive() {
        return active;
    }

    public static boolean isDrone() {
        return active && kind == 1;
    }

    @Nullable
    public static Entity viewpoint() {
        return viewpoint;
    }

    public static String label() {
        return label;
    }

    public static int ticks() {
        return ticks;
    }

    public static BlockPos terminal() {
        return terminal;
    }

    public static int range() {
        return range;
    }

    /**
     * The security camera currently being watched, or null.
     */
    @Nullable
    public static BlockPos watchedCamera() {
        return active && kind == 2 ? cameraPos : null;
    }

    public static void handle(RemoteViewStartPayload payload) {
        // A disconnect ends the view without sending a disconnect message back to the server.
        if (payload.kind() == 0) {
            stop(false);
            return;
        }
        start(payload);
    }

    private static void start(RemoteViewStartPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (mc.level == null || player == null) {
            return;
        }
        // Ending any previous view first restores its camera type and removes its spawned entity
        // before the state is overwritten. It also means the camera type saved below is the
        // restored one.
        stop(false);
        Entity view;
        if (payload.kind() == 1) {
            Entity drone = mc.level.getEntity(payload.entityId());
            // An unknown id or a non-drone entity leaves nothing active, since the previous view
            // has already ended.
            if (!(drone instanceof DroneEntity)) {
                return;
            }
            view = drone;
            // Start looking the way the drone faces.
            player.setYRot(drone.getYRot());
            player.setXRot(0.0F);
        }
        else {
            CameraViewEntity camera = new CameraViewEntity(ModEntities.CAMERA_VIEW.get(), mc.level);
            camera.setId(viewIds--);
            // Fallbacks if the block entity is missing: the block centre, yaw 0 and a 15-degree
            // downward tilt.
            Vec3 lens = payload.pos().getCenter();
            float yRot = 0.0F;
            float xRot = 15.0F;
            if (mc.level.getBlockEntity(payload.pos()) instanceof SecurityCameraBlockEntity be) {
                lens = be.lensPosition();
                yRot = be.worldYaw();
                xRot = be.getTilt();
                cameraBaseYaw = be.baseYaw();
            }
            else {
                cameraBaseYaw = yRot;
            }
            camera.moveTo(lens.x, lens.y, lens.z, yRot, xRot);
            mc.level.addEntity(camera);
            player.setYRot(yRot);
            player.setXRot(xRot);
            view = camera;
        }
        // Matching the previous rotations stops the first frame from interpolating from the old
        // look direction.
        player.yRotO = player.getYRot();
        player.xRotO = player.getXRot();
        viewpoint = view;
        kind = payload.kind();
        terminal = payload.terminal();
        cameraPos = payload.pos();
        label = payload.label();
        range = Math.max(1, payload.range());
        // Saved before first-person is forced, so stop() can restore it.
        previousCameraType = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.setCameraEntity(view);
        ticks = 0;
        // Set last, so every early return above leaves the view inactive.
        active = true;
    }

    public static void stop(boolean tellServer) {
        if (!active) {
            return;
        }
        // Cleared first, so repeated calls return immediately.
        active = false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.setCameraEntity(mc.player);
        }
        mc.options.setCameraType(previousCameraType);
        // Fake camera entities must not linger in the world on the client.
        if (viewpoint instanceof CameraViewEntity camera && mc.level != null) {
            mc.level.removeEntity(camera.getId(), Entity.RemovalReason.DISCARDED);
        }
        viewpoint = null;
        if (tellServer) {
            // Uses the terminal of the view that just ended.
            PacketDistributor.sendToServer(RemoteViewPayload.disconnect(terminal));
        }
    }

    /** Keeps the view in sync and sends the player's movement input to the server. */
    public static void tick() {
        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Any of these conditions, such as the drone being removed or the player changing level,
        // ends the view silently.
        if (mc.level == null || player == null || viewpoint == null || viewpoint.isRemoved() || viewpoint.level() != mc.level) {
            stop(false);
            return;
        }
        ticks++;

        if (kind == 2) {
            // Limit panning to 75 degrees either side of the camera's base facing.
            float limit = 75.0F;
            // degreesDifference gives a signed, wrapped difference, e.g. a base of 90 and a player
            // yaw of 200 differ by 110, which clamps to 75 and sets the yaw to 165.
            float offset = Mth.clamp(Mth.degreesDifference(cameraBaseYaw, player.getYRot()), -limit, limit);
            player.setYRot(cameraBaseYaw + offset);
            // Pitch is clamped to between 35 degrees up and 70 degrees down.
            player.setXRot(Mth.clamp(player.getXRot(), -35.0F, 70.0F));
            // The view entity follows the player's look and the lens position.
            viewpoint.setYRot(player.getYRot());
            viewpoint.setXRot(player.getXRot());
            // If the camera's block entity is gone, the view entity stays where it was.
            if (mc.level.getBlockEntity(cameraPos) instanceof SecurityCameraBlockEntity be) {
                Vec3 lens = be.lensPosition();
                viewpoint.setPos(lens.x, lens.y, lens.z);
            }
        }

        Options options = mc.options;
        // Each axis is -1, 0 or 1; pressing opposite keys cancels out.
        int forward = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        int strafe = (options.keyRight.isDown() ? 1 : 0) - (options.keyLeft.isDown() ? 1 : 0);
        int vertical = (options.keyJump.isDown() ? 1 : 0) - (options.keyShift.isDown() ? 1 : 0);
        // While a screen is open, the input is zeroed but still sent.
        if (mc.screen != null) {
            forward = strafe = vertical = 0;
        }
        // Sent on every active tick for both drone and camera views, even when no keys are held.
        PacketDistributor.sendToServer(new RemoteControlPayload(forward, strafe, vertical, player.getYRot(), player.getXRot()));
    }

    /** 0 at the terminal, 1 at or beyond the range. */
    public static float signalLoss() {
        if (viewpoint == null) {
            return 0.0F;
        }
        // Distance from the viewpoint to the terminal block's centre, relative to range, e.g. 48
        // blocks with a range of 64 gives 0.75, which the HUD shows as 25% with 2 bars.
        double d = Math.sqrt(viewpoint.distanceToSqr(terminal.getCenter()));
        return (float) Mth.clamp(d / range, 0.0, 1.0);
    }
}
