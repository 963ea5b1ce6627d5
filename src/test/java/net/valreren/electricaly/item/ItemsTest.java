/*
 * Drives the mod's items on the running TestHost server through the player named Dev: the wire
 * tool, the RF remote and pager, the drone item, and a fuse moved into a fuse box. Each test
 * builds devices at TestHost.area(), moves Dev there with dev(), and ticks so the power network
 * can settle. It then checks wires, device readings, block states, chat and inventory.
 * putDevBack() restores Dev's position and game mode after every test, so no test inherits
 * another's player state.
 */
package net.valreren.electricaly.item;

import static net.valreren.electricaly.TestHost.clearInventory;
import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.hit;
import static net.valreren.electricaly.TestHost.said;
import static net.valreren.electricaly.TestHost.useOnSlot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ItemsTest {

    /**
     * Where Dev stood before dev() moved him. It stays null in a test that never calls dev(),
     * which tells putDevBack to leave the player alone.
     */
    private Vec3 devWasAt;
    private boolean devWasCreative;

    /** The local player "Dev" on the server, moved to this test's area in survival with an empty inventory. */
    private ServerPlayer dev(BlockPos area) {
        ServerPlayer player = TestHost.dev();
        devWasAt = player.position();
        devWasCreative = player.isCreative();
        // Adding 0.5 to x and z centres Dev on the area's block column; y stays at the block's own
        // level.
        player.moveTo(area.getX() + 0.5, area.getY(), area.getZ() + 0.5);
        player.setGameMode(GameType.SURVIVAL);
        // Chat left over from earlier tests is dropped, so message checks only see what this test
        // caused.
        player.messages.clear();
        clearInventory(player);
        return player;
    }

    @AfterEach
    void putDevBack() {
        // Every online player is scanned and only the one named Dev is restored; nothing happens
        // if dev() was not called in this test.
        for (ServerPlayer player : TestHost.server().getPlayerList().getPlayers()) {
            if (!player.getGameProfile().getName().equals("Dev") || devWasAt == null) continue;
            clearInventory(player);
            player.setShiftKeyDown(false);
            // Only creative comes back as creative; any other earlier mode returns as survival.
            player.setGameMode(devWasCreative ? GameType.CREATIVE : GameType.SURVIVAL);
            player.moveTo(devWasAt.x, devWasAt.y, devWasAt.z);
        }
    }

    /**
     * Adds up the counts of all cable stacks in the main items list, so stacks of 3 and 2 give 5;
     * armour and offhand slots are not counted.
     */
    private static int cables(ServerPlayer player) {
        return player.getInventory().items.stream().filter(s -> s.is(ModItems.CABLE.get())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void wireToolJoinsOutputToInputAndChargesCables() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(3, 0, 0));
        generator(gen);
        ServerPlayer player = dev(gen);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        player.getInventory().setItem(1, new ItemStack(ModItems.CABLE.get(), 5));
        TestHost.tick(2);

        // The first click picks the generator's output slot and the second finishes on the lamp's
        // input, so the wire runs from output to input.
        useOnSlot(player, gen, "power_out_1");
        useOnSlot(player, light, "power_in");
        TestHost.tick(3);

        Wire wire = PowerNetwork.get(level).wireAt(light, "power_in");
        assertNotNull(wire);
        assertEquals(gen, wire.from().pos());
        // What is spent depends on the wire's length through cableCost; if it returned 2, three of
        // the five cables would remain.
        assertEquals(5 - WireToolItem.cableCost(wire.length()), cables(player));
        assertEquals(100, device(light).getInput("power_in"));
        assertTrue(level.getBlockState(light).getValue(BlockStateProperties.LIT));
    }

    @Test
    void wireToolRefusesTwoOutputs() {
        BlockPos gen = TestHost.area();
        generator(gen);
        ServerPlayer player = dev(gen);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        player.getInventory().setItem(1, new ItemStack(ModItems.CABLE.get(), 5));
        TestHost.tick(2);

        // Both clicks land on outputs of the same generator, so the second is rejected with the
        // same_type message, no wire exists at either slot, and no cable is spent.
        useOnSlot(player, gen, "power_out_1");
        useOnSlot(player, gen, "power_out_2");

        assertTrue(said(player, "message.electricaly.same_type"));
        assertNull(PowerNetwork.get(TestHost.level()).wireAt(gen, "power_out_1"));
        assertNull(PowerNetwork.get(TestHost.level()).wireAt(gen, "power_out_2"));
        assertEquals(5, cables(player));
    }

    @Test
    void sneakUseOnWiredSlotRemovesWireAndRefundsCable() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos light = floor(ModBlocks.SIMPLE_LIGHT.get(), gen.offset(3, 0, 0));
        generator(gen);
        ServerPlayer player = dev(gen);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WIRE_TOOL.get()));
        TestHost.tick(2);
        // This wire is made by TestHost.wire, not by the tool, so no cables were spent, and Dev's
        // cleared inventory starts with none.
        TestHost.wire(gen, "power_out_1", light, "power_in");
        TestHost.tick(3);

        player.setShiftKeyDown(true);
        useOnSlot(player, light, "power_in");
        TestHost.tick(3);

        assertNull(PowerNetwork.get(level).wireAt(light, "power_in"));
        // Sneak-use on the wired slot removes the wire and gives back exactly one cable.
        assertEquals(1, cables(player));
        assertFalse(level.getBlockState(light).getValue(BlockStateProperties.LIT));
    }

    @Test
    void rfRemotePairedWithReceiverPulsesIt() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos rx = floor(ModBlocks.RF_RECEIVER.get(), gen.offset(2, 0, 0));
        generator(gen);
        ServerPlayer player = dev(gen.offset(0, 0, 3));
        ItemStack remote = new ItemStack(ModItems.RF_REMOTE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, remote);
        TestHost.tick(2);
        DeviceBlockEntity receiver = device(rx);
        receiver.setProperty("frequency", 7311);
        TestHost.wire(gen, "power_out_1", rx, "power_in");

        // Using the remote on the receiver copies the receiver's frequency, 7311, into the
        // remote's stack.
        remote.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(rx)));
        assertEquals(7311, RfRemoteItem.frequency(remote));
        TestHost.tick(10);
        assertEquals(0, receiver.getOutput("power_out"));

        // Using the remote in the air sends the pulse: within 8 ticks the receiver outputs 100,
        // and PULSE_TICKS plus 10 ticks later it is back at 0.
        remote.getItem().use(level, player, InteractionHand.MAIN_HAND);
        TestHost.tick(8);
        assertEquals(100, receiver.getOutput("power_out"));
        TestHost.tick(RfRemoteItem.PULSE_TICKS + 10);
        assertEquals(0, receiver.getOutput("power_out"));
    }

    @Test
    void rfPagerAlertsWhenItsFrequencyGoesLive() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos rx = floor(ModBlocks.RF_RECEIVER.get(), gen.offset(2, 0, 0));
        BlockPos tx = floor(ModBlocks.RF_TRANSMITTER.get(), gen.offset(4, 0, 0));
        generator(gen);
        ServerPlayer player = dev(gen.offset(0, 0, 3));
        ItemStack pager = new ItemStack(ModItems.RF_PAGER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, pager);
        TestHost.tick(2);
        // Receiver and transmitter share frequency 7322, and the pager is paired through the
        // receiver.
        device(rx).setProperty("frequency", 7322);
        device(tx).setProperty("frequency", 7322);
        pager.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(rx)));
        TestHost.tick(20);
        assertFalse(said(player, "message.electricaly.pager_signal", 7322));

        // Powering the transmitter makes 7322 live, and within 20 more ticks the pager must report
        // it.
        TestHost.wire(gen, "power_out_1", tx, "power_in");
        TestHost.tick(20);

        assertTrue(said(player, "message.electricaly.pager_signal", 7322));
    }

    @Test
    void droneItemDeploysDroneAboveClickedBlock() {
        ServerLevel level = TestHost.level();
        BlockPos floor = TestHost.area().below();
        ServerPlayer player = dev(floor.above());
        ItemStack drone = new ItemStack(ModItems.DRONE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, drone);

        drone.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor).add(0, 0.5, 0), Direction.UP, floor, false)));

        List<DroneEntity> drones = level.getEntitiesOfClass(DroneEntity.class, new AABB(floor.above()));
        assertEquals(1, drones.size());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        // Flat and dropped from 10 blocks up, it lands faster than half a block a tick and is hurt.
        DroneEntity deployed = drones.get(0);
        deployed.setCharge(0);
        deployed.teleportTo(deployed.getX(), deployed.getY() + 10, deployed.getZ());
        // Ticks one at a time until the drone reports onGround, for at most 40 ticks; if it never
        // lands, the health check still runs.
        for (int i = 0; i < 40 && !deployed.onGround(); i++) TestHost.tick(1);
        assertTrue(deployed.getHealth() < DroneEntity.MAX_HEALTH);
        deployed.discard();
    }

    @Test
    void fuseMovedIntoFuseBoxFeedsCircuitsInOrder() {
        ServerLevel level = TestHost.level();
        BlockPos gen = TestHost.area();
        BlockPos boxPos = floor(ModBlocks.FUSE_BOX.get(), gen.offset(2, 0, 0));
        generator(gen);
        ServerPlayer player = dev(gen.offset(0, 0, 2));
        player.getInventory().setItem(0, new ItemStack(ModItems.FUSE.get(), 2));
        TestHost.tick(2);
        FuseBoxBlockEntity box = (FuseBoxBlockEntity) level.getBlockEntity(boxPos);
        box.setProperty("circuit_1", 60);
        box.setProperty("circuit_2", 30);
        TestHost.wire(gen, "power_out_1", boxPos, "power_in");
        TestHost.tick(3);
        assertEquals(0, box.getOutput(FuseBoxBlockEntity.OUTS[0]));

        box.onUse(player, InteractionHand.MAIN_HAND, hit(boxPos));
        // Index 1 + 27 assumes one box slot first, then the 27 main inventory slots, then the
        // hotbar, so it lands on hotbar slot 0, where the two fuses sit.
        player.containerMenu.quickMoveStack(player, 1 + 27);
        TestHost.tick(3);

        assertTrue(box.hasFuse());
        assertEquals(1, player.getInventory().getItem(0).getCount());
        // Circuits fill in order: 60 and 30 are met in full, the third output gets the remaining
        // 100 - 60 - 30 = 10, and the fourth gets nothing.
        assertEquals(60, box.getOutput(FuseBoxBlockEntity.OUTS[0]));
        assertEquals(30, box.getOutput(FuseBoxBlockEntity.OUTS[1]));
        assertEquals(10, box.getOutput(FuseBoxBlockEntity.OUTS[2]));
        assertEquals(0, box.getOutput(FuseBoxBlockEntity.OUTS[3]));
        player.closeContainer();
    }
}
