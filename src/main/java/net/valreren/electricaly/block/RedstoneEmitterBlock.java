/*
 * Makes a full-cube device that acts as a redstone source. It reports, toward every side, the
 * signal level its block entity returns.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.logic.RedstoneEmitterBlockEntity;

/** Emits the redstone level its block entity works out from the power it gets. */
public class RedstoneEmitterBlock extends DeviceBlock {

    public RedstoneEmitterBlock(BlockBehaviour.Properties properties) {
        super(properties, RedstoneEmitterBlockEntity::new);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Marks the block as a signal source, so getSignal is consulted for it.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Gives the same level in every direction, or 0 when no emitter block entity is present.
        return level.getBlockEntity(pos) instanceof RedstoneEmitterBlockEntity emitter ? emitter.signal() : 0;
    }

}
