// Stand-in for Minecraft's SweetBerryBushBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Grows to age 3; picking (use) at age 2+ drops berries and sets it back to age 1. */
public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public SweetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 3; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // There is no light check, while Minecraft's bush also needs a light level of 9 or more to
        // grow.
        if (random.nextInt(5) == 0 && state.getValue(AGE) < 3) level.setBlock(pos, state.cycle(AGE), UPDATE_CLIENTS);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        int age = state.getValue(AGE);
        if (age < 2) return InteractionResult.PASS;
        popResource(level, pos, new ItemStack(Items.SWEET_BERRIES, 1 + level.random.nextInt(2) + (age == 3 ? 1 : 0)));
        // No picking sound or game event is sent, unlike Minecraft, whose bush plays one and sends
        // the other here.
        level.setBlock(pos, state.setValue(AGE, 1), UPDATE_CLIENTS);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) { return List.of(new ItemStack(Items.SWEET_BERRIES)); }
}
