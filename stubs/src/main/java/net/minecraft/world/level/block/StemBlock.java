// Stand-in for Minecraft's StemBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Melon/pumpkin stem: ages by random ticks; when grown it sets its fruit on a free side with soil under it. */
public class StemBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    private final Supplier<Block> fruit;

    public StemBlock(Supplier<Block> fruit, BlockBehaviour.Properties properties) {
        super(properties);
        this.fruit = fruit;
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A flat one-in-ten chance with no light check, while Minecraft's stem needs light level 9
        // and scales its chance by growth speed.
        if (random.nextInt(10) != 0) return;
        int age = state.getValue(AGE);
        if (age < 7) {
            level.setBlock(pos, state.setValue(AGE, age + 1), UPDATE_CLIENTS);
            return;
        }
        Direction side = Direction.from2DDataValue(random.nextInt(4));
        BlockPos at = pos.relative(side);
        Block soil = level.getBlockState(at.below()).getBlock();
        if (level.getBlockState(at).isAir() && (soil instanceof FarmBlock || soil == Blocks.DIRT || soil == Blocks.GRASS_BLOCK))
            level.setBlock(at, fruit.get().defaultBlockState(), UPDATE_ALL);
    }
}
