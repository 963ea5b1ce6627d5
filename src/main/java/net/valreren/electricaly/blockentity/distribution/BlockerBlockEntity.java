/*
 * Gates power with no state of its own: computeOutputs copies power_in to power_out while the
 * block slot reads zero or less, and outputs zero otherwise.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Passes power through unless the block input is active. */
public class BlockerBlockEntity extends DeviceBlockEntity {
    public BlockerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOCKER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.in("block"), SlotDef.out("power_out")));
    }

    @Override
    public void computeOutputs() {
        // Any positive block value counts as active, so a block signal of 1 cuts a 50 W input to 0
        // W.
        out("power_out", in("block") > 0 ? 0 : in("power_in"));
    }
}
