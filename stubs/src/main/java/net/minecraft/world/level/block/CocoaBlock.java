// Stand-in for Minecraft's CocoaBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, AGE); }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 2; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(5) == 0 && state.getValue(AGE) < 2) level.setBlock(pos, state.cycle(AGE), UPDATE_CLIENTS);
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        // A ripe pod yields 2 or 3 beans here at random, where Minecraft's loot table gives a
        // fixed 3; an unripe pod gives 1 in both.
        return List.of(new ItemStack(Items.COCOA_BEANS, state.getValue(AGE) == 2 ? 2 + random.nextInt(2) : 1));
    }
}
