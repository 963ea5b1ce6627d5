/*
 * Exercises the drone terminal and security camera end to end on one server level. station builds
 * a generator-fed terminal and floor camera, then parks the dev player near the terminal. Each
 * test drives the terminal with a block use or with RemoteViewPayload packets. It then checks the
 * server block entity and the client state: the open screen, the rendered frame text and
 * RemoteView. station saves the player's position and the remote-view session carries across
 * tests, so putPlayerBack disconnects, closes any screen and restores the position after every
 * test.
 */
package net.valreren.electricaly.blockentity.drone;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.client.remote.RemoteView;
import net.valreren.electricaly.client.screen.DroneTerminalScreen;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.network.RemoteViewPayload;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModEntities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DroneBlocksTest {

    /**
     * Shared by every test in the class; each test builds its blocks at the position
     * TestHost.area() returns in this level.
     */
    private static final ServerLevel LEVEL = TestHost.level();
    /**
     * Where the dev player stood before station moved it. It stays null in a test that never calls
     * station, and putPlayerBack then skips the restore.
     */
    private Vec3 playerWas;

    /** A terminal at base+(3,0,3) and a floor camera at base+(9,0,3), both fed by one generator at base. */
    private BlockPos[] station(BlockPos base, boolean poweredTerminal) {
        BlockPos terminal = base.offset(3, 0, 3);
        BlockPos camera = base.offset(9, 0, 3);
        // Wiring waits two ticks after the blocks are placed, as the helpers in the other tests
        // here do, so both ends exist before a wire is laid.
        generator(base);
        LEVEL.setBlock(terminal, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        floor(ModBlocks.SECURITY_CAMERA.get(), camera);
        TestHost.tick(2);
        // With poweredTerminal false only the camera is wired, which lets a test watch the
        // terminal refuse its user while the camera still has power.
        if (poweredTerminal) TestHost.wire(base, "power_out_1", terminal, "power_in");
        TestHost.wire(base, "power_out_2", camera, "power_in");
        TestHost.tick(2);
        ServerPlayer player = dev();
        playerWas = player.position();
        // The player lands half a block into the terminal's x and 2.5 blocks along z, facing yaw
        // 0. The range tests move the player only along z from this spot.
        player.teleportTo(LEVEL, terminal.getX() + 0.5, terminal.getY(), terminal.getZ() + 2.5, 0f, 0f);
        TestHost.tick(1);
        return new BlockPos[]{terminal, camera};
    }

    @AfterEach
    void putPlayerBack() {
        // Disconnecting with BlockPos.ZERO ends any view a test left open; it is sent even after
        // tests that never connected.
        PacketDistributor.sendToServer(RemoteViewPayload.disconnect(BlockPos.ZERO));
        // Clearing the screen means the next test's screen checks start from no open terminal
        // screen.
        Minecraft.getInstance().setScreen(null);
        if (playerWas != null) dev().teleportTo(LEVEL, playerWas.x, playerWas.y, playerWas.z, 0f, 0f);
    }

    @Test
    void terminalUseSendsTheDronesAndCamerasInRangeToTheClient() {
        BlockPos base = TestHost.area();
        BlockPos[] at = station(base, true);
        ((SecurityCameraBlockEntity) LEVEL.getBlockEntity(at[1])).setLabel("Gate Cam");
        DroneEntity drone = ModEntities.DRONE.get().create(LEVEL);
        // The drone hovers three blocks straight above the terminal, while the camera sits 6
        // blocks along x from it, which matches the camera's "6 blocks" entry.
        drone.moveTo(at[0].getX() + 0.5, at[0].getY() + 3, at[0].getZ() + 0.5, 0f, 0f);
        drone.setCustomName(Component.literal("Scout"));
        LEVEL.addFreshEntity(drone);
        // The finally block discards the drone even when an assertion fails, so it cannot show up
        // in a later test's list.
        try {
            assertEquals(InteractionResult.SUCCESS, use(at[0]));
            TestHost.tick(1);
            assertInstanceOf(DroneTerminalScreen.class, Minecraft.getInstance().screen);
            // Joining frameText with "|" lets each expected row be matched as
            // kind|name|distance|status in one string.
            String shown = String.join("|", Minecraft.getInstance().frameText);
            assertTrue(shown.contains("Drone|Scout|2 blocks|Battery 100%"), shown);
            assertTrue(shown.contains("Camera|Gate Cam|6 blocks|Online"), shown);
            // The drone's row must come before the camera's row in the rendered list.
            assertTrue(shown.indexOf("Scout") < shown.indexOf("Gate Cam"), "nearest first");
        } finally {
            drone.discard();
        }
    }

    @Test
    void unpoweredTerminalRefusesItsUserAndSendsNothing() {
        BlockPos[] at = station(TestHost.area(), false);
        ServerPlayer player = dev();
        // The use fails outright, and the player's latest chat message names the 5 W the terminal
        // lacks.
        assertEquals(InteractionResult.FAIL, use(at[0]));
        assertEquals("The terminal needs 5 W", player.messages.get(player.messages.size() - 1).getString());
        TestHost.tick(1);
        // After a tick no terminal screen is open, which shows no list reached the client.
        assertFalse(Minecraft.getInstance().screen instanceof DroneTerminalScreen);
    }

    @Test
    void connectPayloadStartsAViewOfTheCameraUntilItLosesPower() {
        BlockPos[] at = station(TestHost.area(), true);
        SecurityCameraBlockEntity camera = (SecurityCameraBlockEntity) LEVEL.getBlockEntity(at[1]);
        // The camera must already be among the level's loaded cameras before a connect can name
        // it.
        assertTrue(SecurityCameraBlockEntity.loaded(LEVEL).contains(camera), "registered as a remote-view target");

        // The connect payload names the terminal at[0] and the camera at[1]. One tick lets the
        // server start the view and the client receive it.
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 2, 0, at[1]));
        TestHost.tick(1);
        assertTrue(camera.isViewed());
        assertTrue(RemoteView.isActive());
        assertEquals(at[1], RemoteView.watchedCamera());

        // A switch to a drone that is not there ends the old view on both sides.
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 1, -1, at[1]));
        TestHost.tick(1);
        assertFalse(camera.isViewed());
        assertFalse(RemoteView.isActive());
        // Reconnect to the same camera so the power-loss path starts from a live view.
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 2, 0, at[1]));
        TestHost.tick(1);
        // Removing the camera's wires cuts its power. The view does not end in the same call, but
        // within the twelve ticks that follow.
        PowerNetwork.get(LEVEL).removeWiresAt(at[1]);
        TestHost.tick(12);
        assertFalse(camera.isViewed(), "the session sweep drops an unpowered camera");
        assertFalse(RemoteView.isActive());
    }

    @Test
    void connectIsRefusedForAnUnpoweredCameraOrAViewerAwayFromTheTerminal() {
        BlockPos[] at = station(TestHost.area(), true);
        SecurityCameraBlockEntity camera = (SecurityCameraBlockEntity) LEVEL.getBlockEntity(at[1]);
        ServerPlayer player = dev();
        // 6.5 blocks along z from the terminal puts the player out of reach for a connect.
        player.teleportTo(LEVEL, at[0].getX() + 0.5, at[0].getY(), at[0].getZ() + 6.5, 0f, 0f);
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 2, 0, at[1]));
        TestHost.tick(1);
        assertFalse(camera.isViewed(), "more than 5 blocks from the terminal");

        // Back at 2.5 blocks, the player is in range again, so only the camera's lost power can
        // cause the second refusal.
        player.teleportTo(LEVEL, at[0].getX() + 0.5, at[0].getY(), at[0].getZ() + 2.5, 0f, 0f);
        PowerNetwork.get(LEVEL).removeWiresAt(at[1]);
        TestHost.tick(2);
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 2, 0, at[1]));
        // The message is read before any tick, so the test relies on the refusal being recorded
        // during the send itself.
        assertEquals("That camera can't be used now", player.messages.get(player.messages.size() - 1).getString());
        assertFalse(camera.isViewed());
        assertFalse(RemoteView.isActive());
    }

    @Test
    void aViewedCameraTurnsWithItsViewerWithinItsLimits() {
        BlockPos[] at = station(TestHost.area(), true);
        SecurityCameraBlockEntity camera = (SecurityCameraBlockEntity) LEVEL.getBlockEntity(at[1]);
        PacketDistributor.sendToServer(new RemoteViewPayload(true, at[0], 2, 0, at[1]));
        TestHost.tick(1);
        Player viewer = Minecraft.getInstance().player;
        try {
            // The viewer turns 100 degrees past the camera's base yaw and pitches up to -80, more
            // than the camera may follow. Two ticks later the pan sits at PAN_LIMIT and the tilt
            // at TILT_MIN. The camera's world yaw ends 75 degrees off its base yaw.
            viewer.setYRot(camera.baseYaw() + 100f);
            viewer.setXRot(-80f);
            TestHost.tick(2);
            assertEquals(SecurityCameraBlockEntity.PAN_LIMIT, camera.getPan(), 1e-3);
            assertEquals(SecurityCameraBlockEntity.TILT_MIN, camera.getTilt(), 1e-3);
            assertEquals(camera.baseYaw() + 75f, camera.worldYaw(), 1e-3);
        } finally {
            // The viewer is the shared client player, so its rotation is reset for the tests that
            // follow.
            viewer.setYRot(0f);
            viewer.setXRot(0f);
        }
    }

    @Test
    void refreshResendsTheListOnlyToAPlayerNearThePoweredTerminal() {
        BlockPos[] at = station(TestHost.area(), true);
        SecurityCameraBlockEntity camera = (SecurityCameraBlockEntity) LEVEL.getBlockEntity(at[1]);
        use(at[0]);
        TestHost.tick(1);
        var screen = Minecraft.getInstance().screen;
        assertInstanceOf(DroneTerminalScreen.class, screen);

        // The label changes after the list was first sent, so seeing "Late Cam" proves the refresh
        // carried a new list.
        camera.setLabel("Late Cam");
        PacketDistributor.sendToServer(RemoteViewPayload.refresh(at[0]));
        TestHost.tick(1);
        // The refresh updates the screen already open instead of opening a new one.
        assertTrue(Minecraft.getInstance().screen == screen, "updated in place");
        assertTrue(Minecraft.getInstance().frameText.contains("Late Cam"));

        camera.setLabel("Later Cam");
        // At 9.5 blocks along z the player is outside the refresh range, so "Later Cam" must never
        // reach the client.
        dev().teleportTo(LEVEL, at[0].getX() + 0.5, at[0].getY(), at[0].getZ() + 9.5, 0f, 0f);
        PacketDistributor.sendToServer(RemoteViewPayload.refresh(at[0]));
        TestHost.tick(1);
        assertFalse(Minecraft.getInstance().frameText.contains("Later Cam"), "beyond 8 blocks: no reply");
    }
}
