/*
 * Checks that the level's capability lookups reach this mod's devices. The device capability
 * should find a placed device and give null on plain stone. It should also resolve pylon part
 * blocks and a door's upper half to the block entity that owns them. The item handler capability
 * should feed fuel, smelting input and fuses into devices while refusing items that don't belong.
 * Each test takes a spot from TestHost.area() in the one shared server level and places blocks
 * with TestHost.place. Where power is needed, a creative generator sits two blocks west of the
 * device; the test ticks, wires the generator's power_out_1 slot to the device, and ticks again
 * before checking outputs.
 */
package net.valreren.electricaly.registry;

import static net.valreren.electricaly.TestHost.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.ElectricFurnaceBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.source.FuelGeneratorBlockEntity;
import org.junit.jupiter.api.Test;

class ModCapabilitiesTest {

    /**
     * One server level, fetched once when the class loads, is used by every test in this class.
     */
    private static final ServerLevel LEVEL = TestHost.level();

    /**
     * Every item-handler check in this class goes through the block's top face, so a block whose
     * handler depends on the side is tested from above only.
     */
    private static IItemHandler items(BlockPos pos) {
        return LEVEL.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
    }

    @Test
    void deviceCapabilityFindsTheDeviceAndNothingOnPlainBlocks() {
        BlockPos pos = TestHost.area();
        DeviceBlockEntity gen = place(pos, ModBlocks.CREATIVE_GENERATOR.get());
        // Flag 3 is Minecraft's usual "notify neighbours and send to clients". The stone one block
        // east is the plain block that must yield no device.
        LEVEL.setBlock(pos.east(), Blocks.STONE.defaultBlockState(), 3);
        assertSame(gen, ElectricalyCapabilities.device(LEVEL, pos));
        assertNull(ElectricalyCapabilities.device(LEVEL, pos.east()));
    }

    @Test
    void deviceCapabilityOnAMultiblockPartResolvesToItsMaster() {
        BlockPos pos = TestHost.area();
        BlockState state = ModBlocks.PYLON.get().defaultBlockState().setValue(DeviceBlock.FACING, Direction.NORTH);
        DeviceBlockEntity pylon = place(pos, state);
        // setPlacedBy is called by hand with no placer, standing in for a player placement. The
        // next line checks that this added part blocks up to two above before any lookup is made.
        ModBlocks.PYLON.get().setPlacedBy(LEVEL, pos, state, null, ModItems.PYLON.get().getDefaultInstance());
        assertTrue(LEVEL.getBlockState(pos.above(2)).is(ModBlocks.PYLON_PART.get()));

        assertSame(pylon, ElectricalyCapabilities.device(LEVEL, pos.above()));
        assertSame(pylon, ElectricalyCapabilities.device(LEVEL, pos.above(2)));
    }

    @Test
    void deviceCapabilityOnADoorsUpperHalfResolvesToTheLowerHalf() {
        BlockPos pos = TestHost.area();
        BlockState lower = ModBlocks.SHEET_METAL_DOOR.get().defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        DeviceBlockEntity door = place(pos, lower);
        // The upper half is set directly as a door state of its own. The next line checks that it
        // gets no block entity, so the lookup above it can only succeed by resolving downward.
        LEVEL.setBlock(pos.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);

        assertNotNull(door);
        assertNull(LEVEL.getBlockEntity(pos.above()));
        assertSame(door, ElectricalyCapabilities.device(LEVEL, pos.above()));
    }

    @Test
    void fuelInsertedThroughTheItemHandlerIsBurnedByTheGenerator() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        FuelGeneratorBlockEntity gen = place(pos, ModBlocks.FUEL_GENERATOR.get());
        IItemHandler handler = items(pos);

        // insertItem returns what it could not take: a remainder of 1 means the single cobblestone
        // was refused entirely. Two sticks, by contrast, come back as an empty remainder, so both
        // are accepted.
        assertEquals(1, handler.insertItem(0, new ItemStack(Items.COBBLESTONE), false).getCount());
        assertTrue(handler.insertItem(0, new ItemStack(Items.STICK, 2), false).isEmpty());
        // The ticks before wiring let the placed blocks settle. The power comes in on the
        // generator's force_start slot rather than a power input.
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "force_start");
        TestHost.tick(3);

        assertEquals(Config.FUEL_GENERATOR_OUTPUT.get(), gen.getOutput("power_out"));
        // One of the two sticks is still in slot 0, so by this point the generator has used
        // exactly one.
        assertEquals(1, handler.getStackInSlot(0).getCount());
    }

    @Test
    void furnaceItemHandlerTakesInputAndGivesOnlyTheOutput() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        ElectricFurnaceBlockEntity furnace = place(pos, ModBlocks.ELECTRIC_FURNACE.get());
        IItemHandler handler = items(pos);

        // The output slot refuses raw iron (the whole stack comes back), while the input slot
        // accepts it. The input then yields nothing when extracted, so the handler only ever gives
        // items out of the output slot.
        assertEquals(1, handler.insertItem(ElectricFurnaceBlockEntity.SLOT_OUTPUT, new ItemStack(Items.RAW_IRON), false).getCount());
        assertTrue(handler.insertItem(ElectricFurnaceBlockEntity.SLOT_INPUT, new ItemStack(Items.RAW_IRON), false).isEmpty());
        assertTrue(handler.extractItem(ElectricFurnaceBlockEntity.SLOT_INPUT, 1, false).isEmpty());
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "power_in");
        // 110 ticks is the window the test allows for one raw iron to be smelted with power on
        // power_in.
        TestHost.tick(110);

        ItemStack out = handler.extractItem(ElectricFurnaceBlockEntity.SLOT_OUTPUT, 64, false);
        assertTrue(out.is(Items.IRON_INGOT), "got " + out);
        // The input is read through the furnace's own first handler rather than the capability,
        // which refuses to extract from that slot, confirming the raw iron was consumed.
        assertTrue(furnace.getItemHandlers().get(0).getStackInSlot(ElectricFurnaceBlockEntity.SLOT_INPUT).isEmpty());
    }

    @Test
    void fuseInsertedThroughTheItemHandlerLetsTheFuseBoxFeedItsCircuits() {
        BlockPos src = TestHost.area();
        BlockPos pos = src.offset(2, 0, 0);
        place(src, ModBlocks.CREATIVE_GENERATOR.get());
        DeviceBlockEntity box = place(pos, ModBlocks.FUSE_BOX.get().defaultBlockState().setValue(WallDeviceBlock.FACE, AttachFace.FLOOR));
        TestHost.tick(2);
        TestHost.wire(src, "power_out_1", pos, "power_in");
        TestHost.tick(3);
        String circuit1 = FuseBoxBlockEntity.OUTS[0];
        // With power on power_in but no fuse yet, the first circuit outputs 0.
        assertEquals(0, box.getOutput(circuit1));

        IItemHandler handler = items(pos);
        // Slot 0 refuses cobblestone entirely but takes a fuse whole. Three ticks later the first
        // circuit's output matches the box's circuit_1 property and is above zero.
        assertEquals(1, handler.insertItem(0, new ItemStack(Items.COBBLESTONE), false).getCount());
        assertTrue(handler.insertItem(0, new ItemStack(ModItems.FUSE.get()), false).isEmpty());
        TestHost.tick(3);
        assertEquals(box.getProperty("circuit_1"), box.getOutput(circuit1));
        assertTrue(box.getOutput(circuit1) > 0);
    }
}
