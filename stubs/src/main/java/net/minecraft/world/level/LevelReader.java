// Stand-in for Minecraft's LevelReader: not the real host.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    int getMinBuildHeight();

    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    boolean isClientSide();
}
