/*
 * Makes a full-cube device whose block entity re-reads redstone whenever a neighbour changes.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.logic.RedstoneReaderBlockEntity;

/** Passes power while it reads a redstone signal from a neighbour. */
public class RedstoneReaderBlock extends DeviceBlock {

    public RedstoneReaderBlock(BlockBehaviour.Properties properties) {
        super(properties, RedstoneReaderBlockEntity::new);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
                                   boolean moving) {
        // Only the server re-reads the signal. This override does not call super, so no default
        // neighbour handling runs.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof RedstoneReaderBlockEntity reader) {
            reader.updateSignal();
        }
    }

}
