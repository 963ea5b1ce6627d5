/*
 * Forwards power_in unchanged to power_out and keeps a running maximum of the input in peak. The
 * peak is saved with the block and shown in the status line beside the current input and
 * getDemand(). It is updated only in onInputsChanged, so it moves only when the base class reports
 * changed inputs.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Passes its input through and remembers the highest value it has seen. */
public class PowerMeterBlockEntity extends DeviceBlockEntity {
    /**
     * Highest power_in seen so far; starting at 0, inputs of 40, 25 and then 60 leave it at 60.
     */
    private int peak;

    public PowerMeterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWER_METER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    /** Incoming watts as last seen by this device. */
    public int watts() { return in("power_in"); }

    public int peak() { return peak; }

    @Override public void computeOutputs() { out("power_out", in("power_in")); }

    @Override
    protected void onInputsChanged() {
        // A new maximum changes saved state, hence markStateChanged; any other input change only
        // calls requestSync, because the live reading changed but the stored peak did not.
        if (in("power_in") > peak) {
            peak = in("power_in");
            markStateChanged();
        } else {
            requestSync();
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.meter",
                watts(), getDemand(), peak));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Peak", peak);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Peak tag reads as 0.
        peak = tag.getInt("Peak");
    }
}
