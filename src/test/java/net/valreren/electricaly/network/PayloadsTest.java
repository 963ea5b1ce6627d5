/*
 * Sends the mod's payloads with PacketDistributor.sendToServer from the server player bound to the
 * client connection, then checks the server-side result. It also checks that server changes reach
 * client-side state in ClientWires and the open screen. dev() moves that player beside the
 * devices, and putDevBack() moves it back and closes any open screen after each test. Some checks
 * follow a send with no tick in between, so those payloads are expected to take effect during the
 * send itself.
 */
package net.valreren.electricaly.network;

import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.client.screen.DroneTerminalScreen;
import net.valreren.electricaly.client.wire.ClientWires;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModEntities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PayloadsTest {

    /**
     * Null until dev() runs in a test; when it is null, putDevBack skips the move.
     */
    private Vec3 devWasAt;

    private ServerPlayer dev(BlockPos at) {
        ServerPlayer player = PacketDistributor.clientServerPlayer;
        devWasAt = player.position();
        player.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        TestHost.tick(1);
        return player;
    }

    @AfterEach
    void putDevBack() {
        if (devWasAt != null) PacketDistributor.clientServerPlayer.moveTo(devWasAt.x, devWasAt.y, devWasAt.z);
        // The refresh test opens the terminal screen, and clearing it keeps the next test from
        // starting with it open.
        Minecraft.getInstance().setScreen(null);
    }

    /** A drone terminal fed by a creative generator, and a charged drone named "Scout" beside it. */
    private static DroneEntity terminalWithDrone(BlockPos gen, BlockPos terminal) {
        ServerLevel level = TestHost.level();
        generator(gen);
        // Flag 3 makes setBlock notify neighbours and send the change to clients.
        level.setBlock(terminal, ModBlocks.DRONE_TERMINAL.get().defaultBlockState(), 3);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", terminal, "power_in");
        DroneEntity drone = ModEntities.DRONE.get().create(level);
        // The drone is put three blocks east of the terminal, centred on its block, at yaw 0 and
        // pitch 0.
        drone.moveTo(terminal.getX() + 3.5, terminal.getY(), terminal.getZ() + 0.5, 0, 0);
        drone.setCharge(1000);
        drone.setCustomName(Component.literal("Scout"));
        level.addFreshEntity(drone);
        TestHost.tick(3);
        return drone;
    }

    @Test
    void devicePropertyPayloadSetsADeclaredProperty() {
        BlockPos rx = floor(ModBlocks.RF_RECEIVER.get(), TestHost.area());
        dev(rx.offset(0, 0, 2));
        TestHost.tick(1);

        PacketDistributor.sendToServer(new DevicePropertyPayload(rx, "frequency", 4567));
        TestHost.tick(1);

        assertEquals(4567, device(rx).getProperty("frequency"));
    }

    @Test
    void wireStylePayloadRestylesAWire() {
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(2, 0, 0));
        generator(gen);
        dev(gen.offset(0, 0, 2));
        TestHost.wire(gen, "power_out_1", light, "power_in");
        Wire wire = PowerNetwork.get(TestHost.level()).wireAt(light, "power_in");

        // Colour 3 and slack 60 are sent; slack is stored as a fraction, so 60 reads back as 0.6.
        PacketDistributor.sendToServer(new WireStylePayload(wire.id(), 3, 60));
        TestHost.tick(1);

        Wire styled = PowerNetwork.get(TestHost.level()).wire(wire.id());
        assertEquals(3, styled.color());
        assertEquals(0.6f, styled.slack(), 1e-6);
    }

    @Test
    void remoteViewConnectsAndRemoteControlFliesTheDrone() {
        BlockPos gen = TestHost.area();
        BlockPos terminal = gen.offset(2, 0, 0);
        DroneEntity drone = terminalWithDrone(gen, terminal);
        dev(terminal.offset(0, 0, 2));

        // The drone is picked by kind KIND_DRONE and its entity id; BlockPos.ZERO fills the
        // position argument.
        PacketDistributor.sendToServer(new RemoteViewPayload(true, terminal, RemoteTargetsPayload.KIND_DRONE,
                drone.getId(), BlockPos.ZERO));
        assertTrue(drone.isControlled());
        Vec3 before = drone.position();
        for (int i = 0; i < 10; i++) {
            // Each tick gets one control payload with 1 as its first value and the rest zero; over
            // ten ticks the drone must gain more than one block of z.
            PacketDistributor.sendToServer(new RemoteControlPayload(1, 0, 0, 0f, 0f));
            TestHost.tick(1);
        }
        assertTrue(drone.position().z - before.z > 1, "drone should fly forward (+z at yaw 0)");

        PacketDistributor.sendToServer(RemoteViewPayload.disconnect(terminal));
        assertFalse(drone.isControlled());
        drone.discard();
    }

    @Test
    void wireSyncPayloadMirrorsWiresOnTheClient() {
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(2, 0, 0));
        generator(gen);
        dev(gen.offset(0, 0, 2));

        TestHost.wire(gen, "power_out_1", light, "power_in");
        int id = PowerNetwork.get(TestHost.level()).wireAt(light, "power_in").id();
        // The client mirror holds the new wire straight after TestHost.wire, with no tick in
        // between.
        assertTrue(ClientWires.get().all().stream().anyMatch(w -> w.wire.id() == id));

        // Removing the wire on the server drops it from the client mirror just as quickly.
        PowerNetwork.get(TestHost.level()).removeWire(id);
        assertFalse(ClientWires.get().all().stream().anyMatch(w -> w.wire.id() == id));
    }

    @Test
    void refreshRequestBringsTheTargetsBackToTheTerminalScreen() {
        BlockPos gen = TestHost.area();
        BlockPos terminal = gen.offset(2, 0, 0);
        DroneEntity drone = terminalWithDrone(gen, terminal);
        dev(terminal.offset(0, 0, 2));

        PacketDistributor.sendToServer(RemoteViewPayload.refresh(terminal));

        // refresh(terminal) must leave a DroneTerminalScreen open on the client.
        DroneTerminalScreen screen = assertInstanceOf(DroneTerminalScreen.class, Minecraft.getInstance().screen);
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        // The screen is drawn at its own size so its text, including the drone's name Scout, can
        // be read back from graphics.text.
        screen.render(graphics, 0, 0, 0f);
        assertTrue(graphics.text.contains("Scout"), "terminal should list the drone: " + graphics.text);
        drone.discard();
    }
}
