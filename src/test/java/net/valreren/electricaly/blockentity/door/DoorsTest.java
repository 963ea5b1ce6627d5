/*
 * Tests for the door controller, which opens, closes or toggles the doors, trapdoors and fence
 * gates touching it. Switches wired between a generator output and the controller's open, close or
 * toggle input are turned on to make edges, and the tests read the blocks' OPEN property and the
 * controller's events and power_out outputs. Covered cases: edges seen while the controller is
 * unpowered are dropped, close wins over an open arriving in the same settle, a controller beside
 * only a door's upper half drives the whole door, a wired controller cancels right-clicks on its
 * door on the server and the client, and a door with its own block entity is moved through that
 * entity.
 */
package net.valreren.electricaly.blockentity.door;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.device;
import static net.valreren.electricaly.TestHost.floor;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.hit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class DoorsTest {

    private static final ServerLevel LEVEL = TestHost.level();

    /**
     * Both halves are set by hand because setBlock places only the state it is given. Each half
     * faces north, and the upper half gets HALF set to UPPER so the two form one door.
     */
    private static void door(BlockPos lower) {
        BlockState state = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        LEVEL.setBlock(lower, state, 3);
        LEVEL.setBlock(lower.above(), state.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
    }

    /**
     * Used only on door halves in this class; trapdoors and gates are read through their own block
     * classes.
     */
    private static boolean open(BlockPos pos) {
        return LEVEL.getBlockState(pos).getValue(DoorBlock.OPEN);
    }

    private static SwitchBlockEntity sw(BlockPos pos) {
        return (SwitchBlockEntity) LEVEL.getBlockEntity(pos);
    }

    /** A switch at {@code at}, fed by the generator slot, driving the controller's input. */
    private static SwitchBlockEntity switchTo(BlockPos gen, String genSlot, BlockPos at, BlockPos controller, String input) {
        floor(ModBlocks.SWITCH.get(), at);
        // One tick lets the switch's block entity exist before it is wired and looked up.
        TestHost.tick(1);
        TestHost.wire(gen, genSlot, at, "power_in");
        // The switch sits between a generator output and the named controller input, so turning it
        // on gives that input a rising edge.
        TestHost.wire(at, "power_out", controller, input);
        return sw(at);
    }

    @Test
    void openCloseAndToggleEdgesDriveTouchingDoorTrapdoorAndGate() {
        BlockPos base = TestHost.area();
        BlockPos ctl = base.offset(5, 0, 5);
        BlockPos gen = base;
        BlockPos gen2 = base.offset(0, 0, 2);
        // A second generator feeds the toggle switch, since the first one's outputs 1 to 3 already
        // feed the controller and the other two switches.
        generator(gen);
        generator(gen2);
        floor(ModBlocks.DOOR_CONTROLLER.get(), ctl);
        door(ctl.east());
        LEVEL.setBlock(ctl.west(), Blocks.OAK_TRAPDOOR.defaultBlockState(), 3);
        // The door lies east of the controller, the trapdoor west and the fence gate north, so
        // each is touching it.
        LEVEL.setBlock(ctl.relative(Direction.NORTH), Blocks.OAK_FENCE_GATE.defaultBlockState(), 3);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", ctl, "power_in");
        SwitchBlockEntity openSw = switchTo(gen, "power_out_2", base.offset(10, 0, 0), ctl, "open");
        SwitchBlockEntity closeSw = switchTo(gen, "power_out_3", base.offset(12, 0, 0), ctl, "close");
        SwitchBlockEntity toggleSw = switchTo(gen2, "power_out_1", base.offset(14, 0, 0), ctl, "toggle");
        TestHost.tick(5);
        DeviceBlockEntity controller = device(ctl);
        assertFalse(open(ctl.east()));
        assertEquals(0, controller.getOutput("events"));

        // The switches are never turned off between steps; each step uses a different switch, so
        // each setOn(true) is a fresh edge on a different input.
        openSw.setOn(true);
        TestHost.tick(8);
        assertTrue(open(ctl.east()) && open(ctl.east().above()), "door, both halves");
        assertTrue(LEVEL.getBlockState(ctl.west()).getValue(TrapDoorBlock.OPEN));
        assertTrue(LEVEL.getBlockState(ctl.relative(Direction.NORTH)).getValue(FenceGateBlock.OPEN));
        assertEquals(1, controller.getOutput("events"));
        assertEquals(99, controller.getOutput("power_out"));

        closeSw.setOn(true);
        TestHost.tick(8);
        // Both door halves must close together, not only the clicked half.
        assertFalse(open(ctl.east()) || open(ctl.east().above()));
        assertFalse(LEVEL.getBlockState(ctl.west()).getValue(TrapDoorBlock.OPEN));
        assertFalse(LEVEL.getBlockState(ctl.relative(Direction.NORTH)).getValue(FenceGateBlock.OPEN));
        assertEquals(0, controller.getOutput("events"));

        // Toggle flips each block from its own state.
        LEVEL.setBlock(ctl.west(), LEVEL.getBlockState(ctl.west()).setValue(TrapDoorBlock.OPEN, true), 3);
        toggleSw.setOn(true);
        TestHost.tick(8);
        assertTrue(open(ctl.east()));
        assertFalse(LEVEL.getBlockState(ctl.west()).getValue(TrapDoorBlock.OPEN));
        assertTrue(LEVEL.getBlockState(ctl.relative(Direction.NORTH)).getValue(FenceGateBlock.OPEN));
        assertEquals(1, controller.getOutput("events"));
    }

    @Test
    void edgesSeenUnpoweredAreDroppedAndCloseWinsASimultaneousOpen() {
        BlockPos base = TestHost.area();
        BlockPos ctl = base.offset(5, 0, 5);
        BlockPos gen = base;
        generator(gen);
        floor(ModBlocks.DOOR_CONTROLLER.get(), ctl);
        door(ctl.east());
        // The controller is placed but not yet wired to power, which leads into the unpowered case
        // below.
        TestHost.tick(2);
        SwitchBlockEntity openSw = switchTo(gen, "power_out_2", base.offset(10, 0, 0), ctl, "open");
        SwitchBlockEntity closeSw = switchTo(gen, "power_out_3", base.offset(12, 0, 0), ctl, "close");
        TestHost.tick(3);

        openSw.setOn(true);
        TestHost.tick(5);
        assertFalse(open(ctl.east()), "unpowered controller ignores the edge");
        // Power arrives only after the open switch is already on.
        TestHost.wire(gen, "power_out_1", ctl, "power_in");
        TestHost.tick(5);
        assertFalse(open(ctl.east()), "the held open input is not replayed when power comes");

        // Turning the switch off and waiting three ticks lets the next setOn(true) count as a new
        // edge.
        openSw.setOn(false);
        TestHost.tick(3);
        openSw.setOn(true);
        // Open and close rise in the same tick, and the door ends closed.
        closeSw.setOn(true);
        TestHost.tick(5);
        assertFalse(open(ctl.east()), "close applied after open in the same settle");
    }

    @Test
    void controllerBesideOnlyTheUpperHalfDrivesTheWholeDoor() {
        BlockPos base = TestHost.area();
        BlockPos lower = base.offset(5, 0, 5);
        // The controller sits beside the door's upper half, one block up and east of the lower
        // half.
        BlockPos ctl = lower.above().east();
        BlockPos gen = base;
        generator(gen);
        door(lower);
        // Stone fills the block beside the lower half, so the upper half is the only door part
        // touching the controller.
        LEVEL.setBlock(ctl.below(), Blocks.STONE.defaultBlockState(), 3);
        floor(ModBlocks.DOOR_CONTROLLER.get(), ctl);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", ctl, "power_in");
        SwitchBlockEntity toggleSw = switchTo(gen, "power_out_2", base.offset(10, 0, 0), ctl, "toggle");
        TestHost.tick(3);

        DoorControllerBlockEntity controller = (DoorControllerBlockEntity) LEVEL.getBlockEntity(ctl);
        assertTrue(controller.controls(lower), "the upper half claims the lower one");
        // The controller counts as wired here because power_in and the toggle input are connected.
        assertTrue(controller.isWired());
        toggleSw.setOn(true);
        TestHost.tick(8);
        assertTrue(open(lower) && open(lower.above()));
        assertEquals(1, controller.getOutput("events"));
    }

    @Test
    void aWiredControllerStopsHandUseOfItsDoorOnBothSides() {
        BlockPos base = TestHost.area();
        BlockPos wired = base.offset(3, 0, 3);
        BlockPos loose = base.offset(9, 0, 3);
        generator(base);
        // Both controllers get a door to the east, but only the first one is wired to power, so
        // the second one shows the unwired case.
        for (BlockPos ctl : new BlockPos[]{wired, loose}) {
            floor(ModBlocks.DOOR_CONTROLLER.get(), ctl);
            door(ctl.east());
        }
        TestHost.tick(2);
        TestHost.wire(base, "power_out_1", wired, "power_in");
        TestHost.tick(2);
        ServerPlayer server = dev();
        // The client-side player comes from the Minecraft instance, so the same event is checked
        // as the client would post it.
        Player client = Minecraft.getInstance().player;

        PlayerInteractEvent.RightClickBlock onServer = rightClick(server, wired.east().above());
        assertTrue(onServer.isCanceled(), "upper half clicked, lower half controlled");
        // The wired case also sends the player a message, read from the last entry of the player's
        // message list.
        assertEquals("This door is wired; it moves by power only",
                server.messages.get(server.messages.size() - 1).getString());
        assertTrue(rightClick(client, wired.east()).isCanceled(), "the client knows the controller is wired");
        assertFalse(rightClick(server, loose.east()).isCanceled());
        assertFalse(rightClick(client, loose.east()).isCanceled());
    }

    private static PlayerInteractEvent.RightClickBlock rightClick(Player player, BlockPos pos) {
        // A main-hand right-click on the given block is built and posted on the NeoForge event
        // bus. The event that comes back is returned so the caller can check whether a handler
        // cancelled it.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit(pos)));
    }

    @Test
    void controllerMovesAnElectricDoorThroughItsOwnBlockEntity() {
        BlockPos base = TestHost.area();
        BlockPos ctl = base.offset(5, 0, 5);
        generator(base);
        floor(ModBlocks.DOOR_CONTROLLER.get(), ctl);
        // The sheet metal door is placed half by half in the same way as the oak doors, facing
        // north.
        BlockState lower = ModBlocks.SHEET_METAL_DOOR.get().defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        LEVEL.setBlock(ctl.east(), lower, 3);
        LEVEL.setBlock(ctl.east().above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        TestHost.tick(2);
        TestHost.wire(base, "power_out_1", ctl, "power_in");
        SwitchBlockEntity openSw = switchTo(base, "power_out_2", base.offset(10, 0, 0), ctl, "open");
        TestHost.tick(3);

        openSw.setOn(true);
        TestHost.tick(8);
        assertTrue(open(ctl.east()) && open(ctl.east().above()));
        // Besides the OPEN block state, the door's own block entity must also report the door as
        // open.
        assertTrue(((LockableDoorBlockEntity) LEVEL.getBlockEntity(ctl.east())).isOpen());
        assertEquals(1, device(ctl).getOutput("events"));
    }
}
