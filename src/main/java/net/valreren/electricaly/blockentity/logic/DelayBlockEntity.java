/*
 * Turns on its output only after power_in has been held for the configured number of seconds.
 * serverTick counts waited ticks while input is present and the gate is shut, opening at delay
 * times 20. onInputsChanged shuts it and clears the count as soon as input drops. Each open or
 * close mirrors the flag into the block's powered property and requests re-evaluation, so
 * computeOutputs passes or blocks power_in. Delay, progress and open state are saved.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Holds power back for a configurable number of seconds: while the input is powered the
 * output passes nothing until the delay has elapsed, and drops the moment the input does.
 */
public class DelayBlockEntity extends DeviceBlockEntity {

    public static final DeviceProperty DELAY = new DeviceProperty("delay_seconds", 1, 600, "s");

    private int delay = 3;
    /**
     * Ticks of input seen so far in the current wait.
     */
    private int waited;
    private boolean open;

    public DelayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DELAY.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public void computeOutputs() {
        out("power_out", open ? in("power_in") : 0);
    }

    @Override
    protected void onInputsChanged() {
        // Skipped when already idle, so repeated unpowered changes cause no block update or
        // evaluation.
        if (in("power_in") <= 0 && (open || waited > 0)) {
            open = false;
            waited = 0;
            syncFlag();
            requestEvaluation();
        }
    }

    @Override
    public void serverTick() {
        if (in("power_in") <= 0 || open) return;
        // With delay 3 the gate opens on the 60th powered tick; an interruption at any point
        // restarts from zero.
        if (++waited >= delay * 20) {
            open = true;
            syncFlag();
            markStateChanged();
            requestEvaluation();
        }
    }

    private void syncFlag() {
        BlockState state = getBlockState();
        if (state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED) != open) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, open),
                    3);
        }
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(DELAY);
    }

    @Override
    public int getProperty(String id) {
        return delay;
    }

    @Override
    public void setProperty(String id, int value) {
        // Applies to the wait already under way: if waited already meets the new delay times 20,
        // the next powered tick opens the gate.
        delay = DELAY.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        String key = open ? "status.electricaly.delay_open"
                : in("power_in") > 0 ? "status.electricaly.delay_waiting" : "status.electricaly.delay_idle";
        // Remaining seconds are shown as delay minus whole seconds waited: delay 3 with waited 25
        // gives 2.
        lines.add(Component.translatable(key, Math.max(0, delay - waited / 20), delay));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Delay", delay);
        tag.putInt("Waited", waited);
        tag.putBoolean("Open", open);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        delay = tag.contains("Delay") ? tag.getInt("Delay") : 3;
        waited = tag.getInt("Waited");
        open = tag.getBoolean("Open");
    }
}
