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

/**
 * SR latch: {@code set} turns it on, {@code reset} turns it off, {@code toggle}
 * flips it on its rising edge. Reset dominates when both are high. Power passes
 * through while on and is dark while off; {@code inverted_out} carries the
 * opposite of {@code power_out}.
 */
public class MemoryCellBlockEntity extends DeviceBlockEntity {
    private boolean set;

    public MemoryCellBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MEMORY_CELL.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in("set"), SlotDef.in("reset"), SlotDef.in("toggle"),
                SlotDef.out("power_out"), SlotDef.out("inverted_out")));
    }

    public boolean isSet() { return set; }

    @Override
    protected void onInputsChanged() {
        boolean before = set;
        // Toggle is applied first so that set and reset, checked after it, override a flip made on
        // the same change.
        if (rose("toggle")) set = !set;
        // Set only wins while reset is low; with both high the next line forces the latch off.
        if (in("set") > 0 && in("reset") <= 0) set = true;
        if (in("reset") > 0) set = false;
        // The outputs depend on the latch, so a flip requests re-evaluation; an unchanged state
        // skips both calls.
        if (set != before) { markStateChanged(); requestEvaluation(); }
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        // Exactly one of the two outputs carries power_in at any time, and neither carries
        // anything when power_in is 0.
        out("power_out", set ? in : 0);
        out("inverted_out", set ? 0 : in);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(set
                ? "status.electricaly.memory_set" : "status.electricaly.memory_reset"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Set", set);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        set = tag.getBoolean("Set");
    }
}
