// Stand-in for Minecraft's TntBlock: not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Fire or a redstone signal primes it: the block becomes a PrimedTnt entity that explodes when its fuse ends. */
public class TntBlock extends Block {
    public TntBlock(BlockBehaviour.Properties properties) { super(properties); }

    public static void explode(Level level, BlockPos pos, LivingEntity igniter) {
        if (level.isClientSide) return;
        PrimedTnt tnt = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, igniter);
        // No priming sound or game event is sent, unlike Minecraft, whose TNT plays one and sends
        // the other here.
        level.addFreshEntity(tnt);
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {
        explode(level, pos, igniter);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(this) && level.hasNeighborSignal(pos)) prime(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {
        if (level.hasNeighborSignal(pos)) prime(level, pos);
    }

    private static void prime(Level level, BlockPos pos) {
        explode(level, pos, null);
        level.removeBlock(pos, false);
    }
}
