package net.valreren.electricaly.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.MultiblockPartBlockEntity;

import org.jetbrains.annotations.Nullable;

public final class ModCapabilities {
    private ModCapabilities() {
    }

    /**
     * Registers the mod's capabilities; this is expected to be called from the capability
     * registration event.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // The device capability, on every block of the mod
        for (DeferredBlock<?> block : ModBlocks.BLOCKS.getEntries().stream()
                .map(h -> (DeferredBlock<?>) h).toList()) {
            // The context argument is ignored, so a device answers the same way from every side.
            event.registerBlock(
                    ElectricalyCapabilities.DEVICE,
                    (level, pos, state, be, ctx) -> resolve(level, pos, state, be),
                    block.get());
        }

        // Socket: energy storage
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.SOCKET.get(),
                (be, side) -> be.energy);

        // Energy converter: energy storage
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ENERGY_CONVERTER.get(),
                (be, side) -> be.energy);

        // Generator: fuel slot from all sides
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.FUEL_GENERATOR.get(),
                (be, side) -> be.getFuel());

        // Electric furnaces: automation handler from all sides
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.ELECTRIC_FURNACE.get(),
                (be, side) -> be.automation);
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.ELECTRIC_BLAST_FURNACE.get(),
                (be, side) -> be.automation);
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.ELECTRIC_SMOKER.get(),
                (be, side) -> be.automation);

        // Fuse box: its fuse slot
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.FUSE_BOX.get(),
                (be, side) -> be.getFuseSlot());
    }

    /**
     * A device's home is one block entity: the device itself, the master a multiblock part
     * delegates to, or, for the upper half of a door, the block entity of the lower half.
     */
    @Nullable
    private static IElectricDevice resolve(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be) {
        if (be instanceof DeviceBlockEntity device) return device;
        if (be instanceof MultiblockPartBlockEntity part) {
            // A part whose master is missing or is not a device resolves to no device instead of
            // to the part.
            BlockEntity master = level.getBlockEntity(part.getMasterPos());
            return master instanceof DeviceBlockEntity device ? device : null;
        }
        // The hasProperty check guards getValue, which throws on a state without the HALF
        // property.
        if (state.getBlock() instanceof DoorBlock && state.hasProperty(DoorBlock.HALF)
                && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            // The upper half assumes its lower half is directly below it.
            BlockEntity lower = level.getBlockEntity(pos.below());
            return lower instanceof DeviceBlockEntity device ? device : null;
        }
        return null;
    }
}
