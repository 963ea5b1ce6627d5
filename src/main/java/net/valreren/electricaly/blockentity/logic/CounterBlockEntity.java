/*
 * Keeps a count moved by rising edges on its control inputs, and passes power_in to power_out only
 * while count >= target. onInputsChanged applies the edges, saves on any change, and asks for
 * re-evaluation only when the comparison with the target flips. setProperty always asks, since a
 * new target can flip it too.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Counts {@code increment} and {@code decrement} rising edges, from 0 up to 9999, against
 * a configurable target; once the target is reached the output passes power, and drops
 * back when the count falls below it. A rising edge on {@code clear} sets the count to 0.
 */
public class CounterBlockEntity extends DeviceBlockEntity {

    public static final DeviceProperty TARGET = new DeviceProperty("counter_target", 1, 9999, "");

    private int target = 5;
    private int count;

    public CounterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COUNTER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in("increment"), SlotDef.in("decrement"),
                SlotDef.in("clear"), SlotDef.out("power_out")));
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onInputsChanged() {
        int before = count;
        // Order matters: increment and decrement on the same change cancel out, and clear is
        // applied last, so it wins over both.
        if (rose("increment")) count = Math.min(9999, count + 1);
        if (rose("decrement")) count = Math.max(0, count - 1);
        if (rose("clear")) count = 0;
        if (count != before) {
            markStateChanged();
            // With target 5, going from 4 to 5 or from 5 to 4 re-evaluates; going from 6 to 7 only
            // saves.
            if ((before >= target) != (count >= target)) requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        // Below the target nothing passes, whatever power_in carries.
        out("power_out", count >= target ? in("power_in") : 0);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(TARGET);
    }

    @Override
    public int getProperty(String id) {
        return target;
    }

    @Override
    public void setProperty(String id, int value) {
        target = TARGET.clamp(value);
        markStateChanged();
        requestEvaluation();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.counter", count, target));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Target", target);
        tag.putInt("Count", count);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a saved target the field keeps its default of 5.
        if (tag.contains("Target")) target = tag.getInt("Target");
        count = tag.getInt("Count");
    }
}
