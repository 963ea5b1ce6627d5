/*
 * Keeps a tower head standing only while some tower part sits directly below it. When the block
 * underneath changes and no longer qualifies, updateShape swaps the head for air, so a column that
 * falls apart takes its head with it.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.valreren.electricaly.blockentity.distribution.TowerHeadBlockEntity;

/** The head on top of a transmission tower; it falls with the column under it. */
public class TowerHeadBlock extends DeviceBlock {

    public TowerHeadBlock(BlockBehaviour.Properties properties) {
        super(properties, TowerHeadBlockEntity::new, true, Shapes.block());
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any TowerPartBlock counts, base or segment; air, another head or any other block below
        // means the head cannot survive.
        return level.getBlockState(pos.below()).getBlock() instanceof TowerPartBlock;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change on the DOWN side triggers the check, and returning air removes the head.
        // Changes on every other side go on to DeviceBlock's own handling.
        return direction == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

}
