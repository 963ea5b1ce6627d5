package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A transmission tower's base or one of the segments stacked on it. */
public class TowerPartBlock extends Block {

    /**
     * True for the tower's base, which may stand on any block.
     */
    private final boolean base;

    public TowerPartBlock(BlockBehaviour.Properties properties, boolean base) {
        super(properties);
        this.base = base;
    }

    public boolean isBase() {
        return base;
    }

    /** A segment stands only on another tower part. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // A base survives anywhere; a segment needs a TowerPartBlock directly below it.
        return base || level.getBlockState(pos.below()).getBlock() instanceof TowerPartBlock;
    }

    /** A segment falls when the part below goes, and so the column above it falls in turn. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Side and top neighbours are ignored. Replacing this block with air sends a DOWN update
        // to the part above, so a break falls through the rest of the column upward.
        return direction == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

}
