/*
 * Sums three input feeds into one power_out value on each evaluation, with no cap. The static
 * constants let the constructor's slot list and computeOutputs name the same three input slots.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Root combiner: merges up to three feeds into one output. */
public class RootCombinerBlockEntity extends DeviceBlockEntity {

    public static final String ROOT_1 = SlotDef.in(1);
    public static final String ROOT_2 = SlotDef.in(2);
    public static final String ROOT_3 = SlotDef.in(3);

    public RootCombinerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROOT_COMBINER.get(), pos, state, List.of(
                SlotDef.in(ROOT_1, "root_1"),
                SlotDef.in(ROOT_2, "root_2"),
                SlotDef.in(ROOT_3, "root_3"),
                SlotDef.out("power_out")));
    }

    @Override
    public void computeOutputs() {
        // Example: feeds of 30, 0 and 45 give 75 W; the sum is plain int addition.
        out("power_out", in(ROOT_1) + in(ROOT_2) + in(ROOT_3));
    }
}
