// Stand-in for Minecraft's LevelAccessor: not the real host.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean moved);

    boolean destroyBlock(BlockPos pos, boolean drop);

    void scheduleTick(BlockPos pos, Block block, int delay);

    long getGameTime();
}
