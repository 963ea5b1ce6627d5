package net.valreren.electricaly.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.blockentity.drone.DroneTerminalBlockEntity;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.network.RemoteControlPayload;
import net.valreren.electricaly.network.RemoteViewStartPayload;

import org.jetbrains.annotations.Nullable;

/**
 * The server-side state of every "viewing through the terminal" session.
 *
 * <p>A session lasts as long as its preconditions hold: the player is on the server, close to
 * the terminal, the terminal has power and the viewed drone or camera is still usable. A periodic
 * sweep stops any session that no longer qualifies and resets the player, drone or camera.
 */
public final class RemoteViewSessions {

    /** One player's active view: the terminal used, the kind of view, its target and its level. */
    private record Session(
            ServerPlayer player, BlockPos terminal, int kind, int entityId, BlockPos cameraPos,
            ServerLevel level
    ) {
    }

    /**
     * Keyed by player UUID, so each player has at most one view.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private RemoteViewSessions() {
    }

    /** Opens a drone (kind 1) or camera (kind 2) view from a powered terminal. */
    public static void start(
            ServerPlayer player, BlockPos terminal, int kind, int entityId, BlockPos cameraPos
    ) {
        ServerLevel level = player.serverLevel();

        // Re-opening is a switch, never a second simultaneous view.
        stop(player, true);

        // These checks come after the stop, so a failed reopen leaves the player with no view at
        // all.
        if (!(level.getBlockEntity(terminal) instanceof DroneTerminalBlockEntity controller)
                || !controller.isPowered()) {
            return;
        }
        // This compares squared distance, so the limit is 5 blocks from the terminal centre.
        // invalidReason uses the same limit and the two must stay equal.
        if (player.distanceToSqr(terminal.getCenter()) > 25.0) {
            return;
        }

        // Range is compared squared. Casting to double before multiplying keeps large configured
        // values from overflowing int.
        int range = Config.DRONE_RANGE.get();
        String label;
        BlockPos camera = cameraPos;

        if (kind == 1) {
            Entity entity = level.getEntity(entityId);
            // A drone that already has a controller is refused, so two players never steer one
            // drone.
            if (!(entity instanceof DroneEntity drone)
                    || drone.isControlled() || drone.getCharge() <= 0) {
                player.displayClientMessage(
                        Component.translatable("message.electricaly.drone_unavailable"), true);
                return;
            }
            if (drone.distanceToSqr(terminal.getCenter()) > (double) range * range) return;
            // The drone is claimed before the session is stored. stop only releases it while this
            // player is still the controller.
            drone.setController(player.getUUID());
            label = drone.getName().getString();
            // The drone's position at start is recorded for the client payload. Later lookups find
            // the drone by entityId.
            camera = drone.blockPosition();
        } else if (kind == 2) {
            // An out-of-range camera is refused silently, before its block is looked up.
            if (cameraPos.distSqr(terminal) > (double) range * range) return;
            if (!(level.getBlockEntity(cameraPos) instanceof SecurityCameraBlockEntity cam)
                    || !cam.isPowered() || cam.isViewed()) {
                player.displayClientMessage(
                        Component.translatable("message.electricaly.camera_unavailable"), true);
                return;
            }
            // Marking the camera viewed makes the isViewed check refuse any second viewer.
            cam.setViewer(true);
            label = cam.getLabel();
        } else {
            return;
        }

        // Cleared again by stop.
        controller.setInUse(true);
        SESSIONS.put(player.getUUID(),
                new Session(player, terminal, kind, entityId, camera, level));
        PacketDistributor.sendToPlayer(player, new RemoteViewStartPayload(
                kind, entityId, camera, terminal, label, range));

        level.playSound(null, terminal, SoundEvents.NOTE_BLOCK_BIT.value(),
                SoundSource.BLOCKS, 0.6F, 1.2F);
    }

    /** Ends the view and releases the drone or camera and the terminal. */
    public static void stop(ServerPlayer player, boolean notifyClient) {
        // Removing first makes repeated stop calls no-ops.
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) return;

        // Released in the level the session was opened in, even after a dimension change.
        ServerLevel level = session.level;
        if (session.kind == 1) {
            if (level.getEntity(session.entityId) instanceof DroneEntity drone
                    && player.getUUID().equals(drone.getController())) {
                drone.setController(null);
            }
        } else if (level.getBlockEntity(session.cameraPos) instanceof SecurityCameraBlockEntity cam) {
            cam.setViewer(false);
        }
        if (level.getBlockEntity(session.terminal) instanceof DroneTerminalBlockEntity controller) {
            controller.setInUse(false);
        }
        if (notifyClient) {
            PacketDistributor.sendToPlayer(player, RemoteViewStartPayload.stop());
        }
    }

    /** Applies steering input ({@link RemoteControlPayload}) to the viewed drone or camera. */
    public static void control(ServerPlayer player, RemoteControlPayload input) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        // Control uses the player's current level, while stop uses the level stored in the
        // session.
        ServerLevel level = player.serverLevel();

        if (session.kind == 1) {
            if (level.getEntity(session.entityId) instanceof DroneEntity drone
                    && player.getUUID().equals(drone.getController())) {
                drone.receiveControl(input.forward(), input.strafe(), input.vertical(),
                        input.yaw(), input.pitch());
            }
        } else if (level.getBlockEntity(session.cameraPos) instanceof SecurityCameraBlockEntity cam) {
            cam.receiveLook(input.yaw(), input.pitch());
        }
    }

    /** Slow revalidation sweep: drops and resets anything that is no longer valid. */
    public static void tick(ServerLevel level) {
        // The sweep runs only on every tenth game tick.
        if (SESSIONS.isEmpty() || level.getGameTime() % 10 != 0) return;

        // Iterates over a copy because stop removes entries from SESSIONS. Iterating the live view
        // would throw ConcurrentModificationException.
        for (Session session : SESSIONS.values().toArray(new Session[0])) {
            ServerPlayer player = session.player;
            // Only sessions whose player is in this level are checked, and they are checked
            // against this level.
            if (player.serverLevel() != level) continue;
            String reason = invalidReason(level, session);
            if (reason != null) {
                stop(player, true);
                player.displayClientMessage(Component.translatable(reason), true);
            }
        }
    }

    /** Why this session can no longer continue, or {@code null} while it is still valid. */
    private static @Nullable String invalidReason(ServerLevel level, Session session) {
        ServerPlayer player = session.player;
        // Checked first, since the later distance and block checks mean nothing for a player who
        // is gone.
        if (player.isRemoved() || player.hasDisconnected()) {
            return "message.electricaly.view_ended";
        }
        if (player.distanceToSqr(session.terminal.getCenter()) > 25.0) {
            return "message.electricaly.view_left_terminal";
        }
        if (!(level.getBlockEntity(session.terminal) instanceof DroneTerminalBlockEntity controller)
                || !controller.isPowered()) {
            return "message.electricaly.view_no_power";
        }
        int range = Config.DRONE_RANGE.get();
        if (session.kind == 1) {
            // A drone that cannot be found in the level also ends the view.
            if (!(level.getEntity(session.entityId) instanceof DroneEntity drone) || drone.isRemoved()) {
                return "message.electricaly.view_lost";
            }
            if (drone.distanceToSqr(session.terminal.getCenter())
                    > (double) range * range) {
                return "message.electricaly.view_out_of_range";
            }
            if (drone.getCharge() <= 0) return "message.electricaly.view_flat";
        } else {
            // Camera sessions check only that the camera still exists and has power; the viewed
            // flag is not rechecked.
            if (!(level.getBlockEntity(session.cameraPos) instanceof SecurityCameraBlockEntity cam)
                    || !cam.isPowered()) {
                return "message.electricaly.view_lost";
            }
        }
        return null;
    }

    public static boolean isViewing(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }
}
