/*
 * Passes power_in to power_out capped at a configurable number of watts. The cap is saved and
 * shown in the status next to the incoming watts.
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

/** Caps the watts passed through. */
public class LimiterBlockEntity extends DeviceBlockEntity {

    public static final DeviceProperty LIMIT = new DeviceProperty("limit_watts", 1, 10000, "W");

    private int limit = 10;

    public LimiterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIMITER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public void computeOutputs() {
        // With limit 10, an input of 25 gives 10 and an input of 4 gives 4.
        out("power_out", Math.min(limit, in("power_in")));
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(LIMIT);
    }

    @Override
    public int getProperty(String id) {
        return limit;
    }

    @Override
    public void setProperty(String id, int value) {
        limit = LIMIT.clamp(value);
        markStateChanged();
        // The output depends on the limit, so changing it needs a re-evaluation as well as a save.
        requestEvaluation();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Shows the uncapped input beside the limit, not the output.
        lines.add(Component.translatable("status.electricaly.limiter", in("power_in"), limit));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Limit", limit);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Defaults to 10 when no limit was saved.
        limit = tag.contains("Limit") ? tag.getInt("Limit") : 10;
    }
}
