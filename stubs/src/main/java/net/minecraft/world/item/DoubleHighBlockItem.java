// Stand-in for Minecraft's DoubleHighBlockItem: not the real host.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** Places the lower half and, above it, the upper half (needs room there). */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Properties properties) { super(block, properties); }

    @Override
    protected boolean placeBlock(BlockPlaceContext ctx, BlockState state) {
        BlockPos above = ctx.getClickedPos().above();
        if (!ctx.getLevel().getBlockState(above).canBeReplaced(ctx)) return false;
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF))
            ctx.getLevel().setBlock(above, state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 27);
        return super.placeBlock(ctx, state);
    }
}
