/*
 * Forwards power_in unchanged and drives two 0/1 outputs by comparing the input with one
 * configurable threshold. The threshold is clamped through THRESHOLD, which is declared with
 * bounds 1 and 10000. setProperty stores the value and asks for re-evaluation so computeOutputs
 * applies it. The threshold is saved under Threshold and defaults to 10.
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

/** Passes power through and reports whether the input is at least a configured watt level. */
public class PowerThresholdBlockEntity extends DeviceBlockEntity {
    public static final String ABOVE = "above";
    public static final String BELOW = "below";

    public static final DeviceProperty THRESHOLD = new DeviceProperty(
            "threshold_watts", 1, 10000, "W");

    private int threshold = 10;

    public PowerThresholdBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWER_THRESHOLD.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"),
                SlotDef.out(ABOVE), SlotDef.out(BELOW)));
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        out("power_out", in);
        // With zero input both flags are 0, so a dead line reads neither above nor below; with
        // threshold 10, input 10 gives above=1, input 9 gives below=1, and input 0 gives both 0.
        out(ABOVE, in > 0 && in >= threshold ? 1 : 0);
        out(BELOW, in > 0 && in < threshold ? 1 : 0);
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(THRESHOLD); }

    /**
     * Only one property exists, so the id is not checked.
     */
    @Override public int getProperty(String id) { return threshold; }

    @Override
    public void setProperty(String id, int value) {
        threshold = THRESHOLD.clamp(value);
        // Re-evaluation is requested so the above and below outputs follow the new threshold
        // without waiting for an input change.
        markStateChanged();
        requestEvaluation();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.threshold", in("power_in"), threshold));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Threshold", threshold);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent tag falls back to the field default of 10 rather than getInt's 0, which would
        // lie below THRESHOLD's lower bound.
        threshold = tag.contains("Threshold") ? tag.getInt("Threshold") : 10;
    }
}
