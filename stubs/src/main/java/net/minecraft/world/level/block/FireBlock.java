// Stand-in for Minecraft's FireBlock: not the real host.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Fire lives on a sturdy floor or next to something flammable; it ages every scheduled tick, burns neighbours and dies out. */
public class FireBlock extends BaseFireBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    private static boolean nextToFlammable(LevelReader level, BlockPos pos) {
        for (Direction d : Direction.values())
            if (level.getBlockState(pos.relative(d)).isFlammable(level, pos.relative(d), d.getOpposite())) return true;
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP) || nextToFlammable(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return canSurvive(state, level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, 30 + level.random.nextInt(10));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // In real rain, fire goes out with odds that rise with its age, also when rain falls on a
        // neighbouring side; here the chance is a flat 0.4 under open sky.
        if (!canSurvive(state, level, pos) || level.isRaining() && level.canSeeSky(pos) && random.nextFloat() < 0.4f) {
            level.removeBlock(pos, false);
            return;
        }
        for (Direction d : Direction.values()) {
            BlockPos p = pos.relative(d);
            BlockState n = level.getBlockState(p);
            // Spread ignores the doFireTick game rule and the per-block ignite and burn odds that
            // the real fire uses.
            if (!n.isFlammable(level, p, d.getOpposite()) || random.nextInt(8) != 0) continue;
            n.onCaughtFire(level, p, d.getOpposite(), null);
            level.setBlock(p, random.nextInt(2) == 0 ? defaultBlockState() : Blocks.AIR.defaultBlockState(), UPDATE_ALL);
        }
        int age = state.getValue(AGE);
        if (age == 15 && (!nextToFlammable(level, pos) || random.nextInt(4) == 0)) {
            level.removeBlock(pos, false);
            return;
        }
        if (age < 15) level.setBlock(pos, state.setValue(AGE, Math.min(15, age + 1 + random.nextInt(3) / 2)), UPDATE_NONE);
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
    }
}
