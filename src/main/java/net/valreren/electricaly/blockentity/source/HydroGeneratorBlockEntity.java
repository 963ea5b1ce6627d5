/*
 * Turns flowing water into power. Every 20 ticks serverTick counts flowing-water blocks in the
 * 3x3x3 cube, scales and caps that count into production, and only marks state and requests a
 * network evaluation when the value changes. The evaluation then reads the cached value through
 * computeOutputs. production is saved and loaded, so the output persists across a reload until the
 * next scan.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Water wheel: scans the 3x3x3 cube around itself every 20 ticks and outputs 3 W per block
 * of flowing (not source) water, capped by {@code HYDRO_MAX}.
 */
public class HydroGeneratorBlockEntity extends DeviceBlockEntity {

    public static final int WATTS_PER_BLOCK = 3;

    /**
     * Last computed output in watts; it stays 0 until the first scan or a load.
     */
    private int production;

    public HydroGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HYDRO_GENERATOR.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    public int production() {
        return production;
    }

    /** Staggered by position like the thermal generator, so neighbouring wheels scan apart. */
    @Override
    public void serverTick() {
        // The hashCode offsets each wheel's phase. A negative sum still hits exactly 0 once in
        // every 20 ticks, because Java's remainder is 0 only on multiples of 20.
        if ((level.getGameTime() + worldPosition.hashCode()) % 20L != 0L) {
            return;
        }
        // Example: 5 flowing blocks give 15 W, and with HYDRO_MAX at 10 the result is capped to
        // 10.
        int p = Math.min(Config.HYDRO_MAX.get(), WATTS_PER_BLOCK * countFlowing());
        // Only a changed value calls markStateChanged and requestEvaluation, so a steady wheel
        // does not re-evaluate the network on every scan.
        if (p != production) {
            production = p;
            markStateChanged();
            requestEvaluation();
        }
        // The powered flag is refreshed on every scan, even when production is unchanged.
        setPoweredFlag(production > 0);
    }

    /** Flowing water blocks among the 26 neighbours; still sources turn no wheel. */
    private int countFlowing() {
        int count = 0;
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-1, -1, -1), worldPosition.offset(1, 1, 1))) {
            // FLOWING_WATER excludes source fluid, so still water, including a waterlogged block
            // holding a source, adds nothing.
            if (level.getFluidState(p).is(Fluids.FLOWING_WATER)) count++;
        }
        return count;
    }

    @Override
    public void computeOutputs() {
        // Reports the cached production; nothing is measured at this point.
        out("power_out", production);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.hydro", production, Config.HYDRO_MAX.get()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Production", production);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt returns 0 for a missing key, so a tag without Production loads as unpowered until
        // the next scan.
        production = tag.getInt("Production");
    }
}
