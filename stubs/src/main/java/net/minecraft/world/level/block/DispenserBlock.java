// Stand-in for Minecraft's DispenserBlock: not the real host.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** On a rising redstone edge it throws one item of a random filled slot out of its front face. */
public class DispenserBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BooleanProperty.create("triggered");

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TRIGGERED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(DispenserBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TRIGGERED); }

    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DispenserBlockEntity(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MenuProvider menu && player instanceof ServerPlayer sp) sp.openMenu(menu);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {
        // Only this position is checked; the real dispenser also counts a signal at the block
        // above.
        boolean powered = level.hasNeighborSignal(pos);
        if (powered && !state.getValue(TRIGGERED)) {
            level.scheduleTick(pos, this, 4);
            level.setBlock(pos, state.setValue(TRIGGERED, true), UPDATE_INVISIBLE);
        } else if (!powered && state.getValue(TRIGGERED)) {
            level.setBlock(pos, state.setValue(TRIGGERED, false), UPDATE_INVISIBLE);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof DispenserBlockEntity be)) return;
        int filled = 0, pick = -1;
        for (int i = 0; i < be.getContainerSize(); i++)
            if (!be.getItem(i).isEmpty() && random.nextInt(++filled) == 0) pick = i;
        if (pick < 0) return;
        // Every item is thrown as a plain item entity with fixed speed and no sound; the real
        // block picks a dispense behaviour per item, so arrows fire and buckets pour.
        ItemStack one = be.removeItem(pick, 1);
        Direction d = state.getValue(FACING);
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5 + 0.7 * d.getStepX(), pos.getY() + 0.5 + 0.7 * d.getStepY(),
                pos.getZ() + 0.5 + 0.7 * d.getStepZ(), one);
        item.setDeltaMovement(0.2 * d.getStepX(), 0.2 * d.getStepY() + 0.1, 0.2 * d.getStepZ());
        level.addFreshEntity(item);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DispenserBlockEntity be) Containers.dropContents(level, pos, be);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
