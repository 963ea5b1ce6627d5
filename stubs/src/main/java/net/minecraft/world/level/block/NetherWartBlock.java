// Stand-in for Minecraft's NetherWartBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Extends Block directly, so it keeps no placement or survival check, unlike Minecraft, where
 * nether wart only stays on soul sand.
 */
public class NetherWartBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public NetherWartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 3; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(10) == 0 && state.getValue(AGE) < 3) level.setBlock(pos, state.cycle(AGE), UPDATE_CLIENTS);
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        return List.of(new ItemStack(Items.NETHER_WART, state.getValue(AGE) == 3 ? 2 + random.nextInt(3) : 1));
    }
}
