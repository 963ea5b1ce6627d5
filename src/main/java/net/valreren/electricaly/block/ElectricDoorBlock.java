/*
 * Makes a two-half door whose behaviour lives in one block entity on the lower half. Hand use and
 * item use on either half are mapped to the lower position by lower() and forwarded to that block
 * entity. Neighbour updates are ignored, and placement records the placer there. When a different
 * block replaces a half, DeviceBlock.dropDevice runs for that position before vanilla removal.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorBlockEntity;
import net.valreren.electricaly.item.WireToolItem;

import org.jetbrains.annotations.Nullable;

/**
 * A door moved only by its block entity (on the lower half): hand use from either half goes to
 * it, and vanilla redstone and hand toggling are off.
 */
public class ElectricDoorBlock extends DoorBlock implements EntityBlock {

    public ElectricDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the lower half gets a block entity. The upper half has none, so every lookup from
        // it must go through lower().
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new DoorBlockEntity(pos, state) : null;
    }

    /**
     * Maps either half to the lower half's position. An upper half at y=65 gives y=64, and a lower
     * half stays as given.
     */
    private static BlockPos lower(BlockState state, BlockPos pos) {
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Always forwards as the main hand, since useWithoutItem carries no hand. It answers PASS
        // when no device block entity sits on the lower half.
        return level.getBlockEntity(lower(state, pos)) instanceof DeviceBlockEntity door
                ? door.onUse(player, InteractionHand.MAIN_HAND, hit) : InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The wire tool skips the door's own handling on either half, so the tool's own item use
        // runs instead.
        if (stack.getItem() instanceof WireToolItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return level.getBlockEntity(lower(state, pos)) instanceof DeviceBlockEntity door
                ? door.onUseItem(stack, player, hand, hit) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Redstone next to the door does nothing; only the block entity opens it. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
                                   boolean moving) {
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        // Places the upper half.
        super.setPlacedBy(level, pos, state, placer, stack);
        // The vanilla super call places the upper half. The placer is recorded only when it is
        // non-null, on the block entity at pos.
        if (placer != null && level.getBlockEntity(pos) instanceof DeviceBlockEntity door) {
            door.setPlacedBy(placer.getUUID());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // As in DeviceBlock, a state change of the door itself keeps the device, and only a
        // different block triggers the drop. The drop runs before super so the block entity is
        // still there to empty.
        if (!state.is(newState.getBlock())) DeviceBlock.dropDevice(level, pos);
        super.onRemove(state, level, pos, newState, moving);
    }

}
