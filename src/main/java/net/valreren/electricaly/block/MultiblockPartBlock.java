/*
 * Block for the non-controller pieces of a multiblock: each part's MultiblockPartBlockEntity
 * stores the controller's position, and shape, use, pick-block and removal handling go through
 * that link. Shapes come from the controller's MultiblockMaster, uses go to its DeviceBlockEntity,
 * and breaking or removing a part asks the controller's MultiblockMasterBlock to destroy the
 * structure. When the link is missing, shapes fall back to a full cube and uses pass on.
 */
package net.valreren.electricaly.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.MultiblockPartBlockEntity;
import net.valreren.electricaly.item.WireToolItem;

import org.jetbrains.annotations.Nullable;

/** One block of a multiblock; it is linked to the controller so breaking or using any
 *  part acts on the whole structure. */
public class MultiblockPartBlock extends BaseEntityBlock {

    /** Index of this part within its structure. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 7);
    /**
     * Horizontal direction carried in each part's state; defaults to NORTH.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final boolean invisible;

    public MultiblockPartBlock(BlockBehaviour.Properties properties, boolean invisible) {
        super(properties);
        this.invisible = invisible;
        // PART only accepts 0 to 7, so a part index outside that range makes setValue throw when
        // parts are placed.
        registerDefaultState(stateDefinition.any()
                .setValue(PART, 0)
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // simpleCodec rebuilds from properties alone, so the invisible flag is taken from this
        // instance.
        return simpleCodec(p -> new MultiblockPartBlock(p, invisible));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART, FACING);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Invisible parts draw no block model but still keep their outline and collision shapes.
        return invisible ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MultiblockPartBlockEntity(pos, state);
    }

    /** The controller block-entity behind a part — or null if the part is unlinked/broken. */
    public static @Nullable MultiblockMaster master(BlockGetter level, BlockPos partPos) {
        // Two lookups: the part's entity gives the controller position, and the entity there must
        // implement MultiblockMaster; a missing part entity or a different entity at that position
        // yields null.
        if (level.getBlockEntity(partPos) instanceof MultiblockPartBlockEntity pbe
                && level.getBlockEntity(pbe.getMasterPos()) instanceof MultiblockMaster master) {
            return master;
        }
        return null;
    }

    /** The {@link DeviceBlockEntity} behind a part, for forwarding interactions. */
    public static @Nullable DeviceBlockEntity masterDevice(BlockGetter level, BlockPos partPos) {
        // Same link as master, but checked against DeviceBlockEntity, so a controller can answer
        // one lookup and not the other.
        if (level.getBlockEntity(partPos) instanceof MultiblockPartBlockEntity pbe
                && level.getBlockEntity(pbe.getMasterPos()) instanceof DeviceBlockEntity device) {
            return device;
        }
        return null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        MultiblockMaster master = master(level, pos);
        // An unlinked part behaves as a plain full cube.
        return master == null ? Shapes.block() : master.partShape(pos, ctx);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        MultiblockMaster master = master(level, pos);
        return master == null ? Shapes.block() : master.partCollisionShape(pos, ctx);
    }

    /** Forwards an empty-hand use to the controller device. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        DeviceBlockEntity master = masterDevice(level, pos);
        // No hand is given here, so the controller always sees MAIN_HAND; PASS lets other handling
        // continue when there is no controller device.
        return master == null ? InteractionResult.PASS : master.onUse(player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Wire tool: skip the block interaction so the tool's own use handles it.
        if (stack.getItem() instanceof WireToolItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        DeviceBlockEntity master = masterDevice(level, pos);
        // With no controller device, a main-hand item use falls through to the empty-hand path
        // above, which then passes as well.
        return master == null ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : master.onUseItem(stack, player, hand, hit);
    }

    /** Breaking a part destroys the linked structure; creative players get no drops. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Server only; creative players are passed as null so the structure drops nothing for
        // them.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MultiblockPartBlockEntity pbe) {
            BlockPos master = pbe.getMasterPos();
            BlockState masterState = level.getBlockState(master);
            if (masterState.getBlock() instanceof MultiblockMasterBlock masterBlock) {
                masterBlock.destroyStructure(level, master, masterState,
                        player.isCreative() ? null : player);
            }
        }
        // Vanilla break handling still runs for this part after the structure is torn down.
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** Backstop for any removal path: destroy the linked structure (without a player). */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Skips state changes that keep this block, such as PART or FACING updates. The default
        // removal clears each part's block entity before setting it to air, so parts removed that
        // way fail this test and destroyStructure is not re-entered.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof MultiblockPartBlockEntity pbe) {
            BlockPos master = pbe.getMasterPos();
            BlockState masterState = level.getBlockState(master);
            if (masterState.getBlock() instanceof MultiblockMasterBlock masterBlock) {
                masterBlock.destroyStructure(level, master, masterState, null);
            }
        }
        // Called last because the vanilla removal drops this part's block entity, which the link
        // lookup above needs.
        super.onRemove(state, level, pos, newState, moving);
    }

    /** Pick-block on a part gives the controller's item. */
    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof MultiblockPartBlockEntity pbe) {
            // The controller's block item; a block with no item gives an empty stack.
            return level.getBlockState(pbe.getMasterPos()).getBlock().asItem().getDefaultInstance();
        }
        return ItemStack.EMPTY;
    }

}
