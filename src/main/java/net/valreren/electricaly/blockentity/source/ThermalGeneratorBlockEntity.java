/*
 * Turns nearby heat sources into a power output. Every 40 ticks, offset by a hash of its position,
 * serverTick sums heatOf over the blocks within two blocks on each axis. It caps that sum at
 * THERMAL_MAX to get production and keeps the raw sum as heat for the status line. computeOutputs
 * publishes production on the single power_out slot, and both values are saved with the block, so
 * after a reload the output holds until the next scan.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Scans the cube around itself every 40 ticks and outputs one unit of power per
 * unit of heat found, capped by {@code THERMAL_MAX}.
 */
public class ThermalGeneratorBlockEntity extends DeviceBlockEntity {

    /**
     * Half-width of the scanned cube: a radius of 2 gives a 5×5×5 cube, which is 124 blocks once
     * the generator itself is skipped.
     */
    private static final int RADIUS = 2;

    private int production;
    private int heat;

    public ThermalGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.THERMAL_GENERATOR.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    /** Staggered by position so neighbouring generators don't all scan on the same tick. */
    @Override
    public void serverTick() {
        // Adding the position hash shifts which of the 40 ticks triggers a scan; on every other
        // tick the method returns before reading the world.
        if ((level.getGameTime() + worldPosition.hashCode()) % 40L != 0L) {
            return;
        }
        int h = scanHeat();
        // For two lava sources (3 each) and a lit furnace (1), h is 7; with a THERMAL_MAX of 5,
        // production becomes 5 while heat stays 7.
        int p = Math.min(Config.THERMAL_MAX.get(), h);
        // The change flag and re-evaluation are raised only when either value differs from the
        // last scan.
        if (p != production || h != heat) {
            production = p;
            heat = h;
            markStateChanged();
            requestEvaluation();
        }
    }

    private int scanHeat() {
        int total = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    // Skips the centre, which is the generator's own block.
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    cursor.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    total += heatOf(level.getBlockState(cursor));
                }
            }
        }
        return total;
    }

    /** Heat units contributed by a single block. */
    public static int heatOf(BlockState state) {
        var fluid = state.getFluidState();
        // Fluid checks come first, so a lava source scores 3 whatever block holds it, while
        // flowing lava scores only 1.
        if (fluid.is(Fluids.LAVA)) return 3;
        if (fluid.is(Fluids.FLOWING_LAVA)) return 1;
        if (state.is(Blocks.MAGMA_BLOCK)) return 2;
        if (state.is(Blocks.LAVA_CAULDRON)) return 2;
        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) return 1;
        // The lit checks go through the block class, so any CampfireBlock or AbstractFurnaceBlock
        // subclass counts, but only while its LIT property is true.
        if (state.getBlock() instanceof CampfireBlock && state.getValue(CampfireBlock.LIT)) return 2;
        if (state.getBlock() instanceof AbstractFurnaceBlock && state.getValue(AbstractFurnaceBlock.LIT)) return 1;
        return 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", production);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.heat", heat, Config.THERMAL_MAX.get()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Production", production);
        tag.putInt("Heat", heat);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        production = tag.getInt("Production");
        heat = tag.getInt("Heat");
    }
}
