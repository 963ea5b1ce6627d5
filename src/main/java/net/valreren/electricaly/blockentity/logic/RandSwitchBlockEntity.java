/*
 * Keeps one on/off bit that decides whether power_in reaches power_out. onInputsChanged updates
 * the bit from rising edges on set and reset, and computeOutputs only reads it. The bit is
 * persisted under On.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Latch that randomises on input: a rising {@code set} rolls 50/50 between on and off,
 * a rising {@code reset} forces it off. Power at {@code power_in} passes through while on.
 */
public class RandSwitchBlockEntity extends DeviceBlockEntity {
    private boolean on;

    public RandSwitchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAND_SWITCH.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.in("set"), SlotDef.in("reset"),
                        SlotDef.out("power_out")));
    }

    @Override
    protected void onInputsChanged() {
        boolean before = on;
        // Each rising set edge draws a fresh value from the level's random source, so the state
        // may stay the same.
        if (rose("set")) on = level.random.nextBoolean();
        // Reset is checked after set, so when both rise in the same update the switch always ends
        // off.
        if (rose("reset")) on = false;
        // Only a real change marks state and asks for output re-evaluation; a set edge that rolls
        // the current value does nothing further.
        if (on != before) {
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", on ? in("power_in") : 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("On", on);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        on = tag.getBoolean("On");
    }
}
