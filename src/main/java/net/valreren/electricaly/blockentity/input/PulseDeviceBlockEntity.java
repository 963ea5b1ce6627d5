/*
 * Provides a countdown pulse that gates power_out: while pulseTicks is above zero power_out gets
 * passthrough(usage()), otherwise 0. pulse and stopPulse start or end the pulse, and serverTick
 * counts it down. Each switch between active and inactive requests evaluation, marks the state
 * changed and mirrors the result into POWERED when the block has that property. Subclasses start
 * pulses from their own logic and must call super.serverTick for the countdown to run.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

/**
 * Base for devices that hold a short power pulse and pass power through
 * only while the pulse lasts.
 */
public abstract class PulseDeviceBlockEntity extends DeviceBlockEntity {
    /**
     * Ticks left in the current pulse; zero means inactive.
     */
    private int pulseTicks;

    protected PulseDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    protected PulseDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, List<SlotDef> slots) {
        super(type, pos, state, slots);
    }

    public boolean isActive() { return pulseTicks > 0; }

    /** Keep the pulse alive for at least this many ticks (never shortens it). */
    public void pulse(int ticks) {
        boolean wasActive = isActive();
        // Max, so pulse(6) during a pulse with 10 ticks left keeps 10. The side effects below run
        // only when an idle device starts a pulse.
        pulseTicks = Math.max(pulseTicks, ticks);
        if (!wasActive) {
            requestEvaluation();
            markStateChanged();
            updatePoweredState(true);
        }
    }

    /** End the pulse immediately. */
    public void stopPulse() {
        if (pulseTicks > 0) {
            pulseTicks = 0;
            requestEvaluation();
            markStateChanged();
            updatePoweredState(false);
        }
    }

    private void updatePoweredState(boolean active) {
        BlockState state = getBlockState();
        if (state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED) != active) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, active), 3);
        }
    }

    @Override
    public void serverTick() {
        // The short-circuit decrements only while a pulse runs. Example: after pulse(3), three
        // ticks take it 3→2→1→0, and the end is handled on the third.
        if (pulseTicks > 0 && --pulseTicks == 0) {
            requestEvaluation();
            markStateChanged();
            updatePoweredState(false);
        }
    }

    /** The device's own consumption. */
    protected int usage() { return 0; }

    @Override public int getUsage() {
        int u = usage();
        // With the default usage of 0 the device draws nothing and powered is not consulted.
        return u > 0 && powered(u) ? u : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", isActive() ? passthrough(usage()) : 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Pulse", pulseTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        pulseTicks = tag.getInt("Pulse");
    }
}
