/*
 * Splits one power input into two outputs by a configurable amount that is saved with the block.
 * computeOutputs gives branch_out the smaller of the input and the amount, and power_out the rest,
 * so the two outputs always sum to the input. Changing the amount re-runs the evaluation so both
 * outputs update at once.
 */
package net.valreren.electricaly.blockentity.distribution;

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

/** Budgets the branch: up to N watts go to branch_out, the rest continues on power_out. */
public class ElectricalBranchBlockEntity extends DeviceBlockEntity {
    /**
     * Clamped to 1..9999, so branch_out only reads zero when the input itself is zero.
     */
    public static final DeviceProperty AMOUNT = new DeviceProperty("branch_amount", 1, 9999, "W");

    private int amount = 1;

    public ElectricalBranchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTRICAL_BRANCH.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("branch_out"), SlotDef.out("power_out")));
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        // With 30 W in and an amount of 20, branch_out gets 20 and power_out 10; with 5 W in,
        // branch_out gets 5 and power_out 0.
        int branch = Math.min(in, amount);
        out("branch_out", branch);
        out("power_out", in - branch);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(AMOUNT);
    }

    @Override
    public int getProperty(String id) {
        // The id is ignored because AMOUNT is the only property.
        return amount;
    }

    @Override
    public void setProperty(String id, int value) {
        amount = AMOUNT.clamp(value);
        markStateChanged();
        // Without this the outputs would keep the old split until some input changed.
        requestEvaluation();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.branch_amount", amount));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Amount", amount);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing tags fall back to 1, matching the field's initial value; a stored value is taken
        // as is, without clamping.
        amount = tag.contains("Amount") ? tag.getInt("Amount") : 1;
    }
}
