package net.valreren.electricaly.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.logic.RfTuned;
import net.valreren.electricaly.item.RfPagerItem;
import net.valreren.electricaly.item.RfRemoteItem;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.PowerNetwork;

import org.jetbrains.annotations.Nullable;

/**
 * Base block of every device: makes its block entity, ticks it, forwards use to it, records
 * who placed it, and drops its items and wires when removed.
 */
public class DeviceBlock extends BaseEntityBlock {

    /** The vanilla horizontal facing, so code reading HORIZONTAL_FACING sees the same value. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Takes only a position and state; every block entity it makes is a DeviceBlockEntity.
     */
    private final BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory;
    /**
     * True: placement turns the front toward the player. False: the state stays at the default
     * NORTH.
     */
    private final boolean facing;
    /**
     * One outline for every state; it is not turned with FACING.
     */
    private final VoxelShape shape;

    /** A full cube that keeps its default facing when placed. */
    public DeviceBlock(BlockBehaviour.Properties properties,
                       BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory) {
        // Keeps NORTH whatever way the player looks.
        this(properties, factory, false, Shapes.block());
    }

    /** {@code facing}: whether placement turns the device toward the player. */
    public DeviceBlock(BlockBehaviour.Properties properties,
                       BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                       boolean facing, VoxelShape shape) {
        super(properties);
        this.factory = factory;
        this.facing = facing;
        this.shape = shape;
        // NORTH is the facing every device keeps when it does not turn on placement.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Rebuilds with this instance's factory, facing and shape, so decoding gives back the same
        // settings.
        return simpleCodec(p -> new DeviceBlock(p, factory, facing, shape));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Reversed view direction: a player looking north places the device with FACING south,
        // front toward them.
        return facing ? defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                : defaultBlockState();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default; MODEL draws the block's baked model.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Also serves as collision, since the collision shape is not overridden here.
        return shape;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The factory needs no level: tooltips and guide previews build block entities without one.
        return factory.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        // One ticker for all device types. The cast holds because the factory only makes
        // DeviceBlockEntity subclasses.
        return level.isClientSide
                ? (l, p, s, be) -> ((DeviceBlockEntity) be).clientTick()
                : (l, p, s, be) -> ((DeviceBlockEntity) be).serverTick();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Vanilla gives no hand here, so the main hand is passed on. PASS when the block entity is
        // missing.
        return level.getBlockEntity(pos) instanceof DeviceBlockEntity device
                ? device.onUse(player, InteractionHand.MAIN_HAND, hit) : InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Wire tool, and an RF remote or pager on an RF-tuned device: skip the block interaction so the item's own use handles it.
        if (stack.getItem() instanceof WireToolItem || (stack.getItem() instanceof RfRemoteItem || stack.getItem() instanceof RfPagerItem)
                && level.getBlockEntity(pos) instanceof RfTuned) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Any other item goes to the device. With no device there, vanilla falls back to the
        // default interaction.
        return level.getBlockEntity(pos) instanceof DeviceBlockEntity device
                ? device.onUseItem(stack, player, hand, hit) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Records the placer (null when placed by code) on the block entity. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        // Runs on client and server alike, so both block entities get the placer.
        if (level.getBlockEntity(pos) instanceof DeviceBlockEntity device) {
            device.setPlacedBy(placer == null ? null : placer.getUUID());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // A state change of the same block (powered, lit...) keeps the device.
        if (!state.is(newState.getBlock())) dropDevice(level, pos);
        // The super call removes the block entity, so items must be dropped before it.
        super.onRemove(state, level, pos, newState, moving);
    }

    /** Drops a removed device's items and the cables of every wire on it; the wires go too. */
    static void dropDevice(Level level, BlockPos pos) {
        // Drops happen on the server only; on the client nothing is dropped.
        if (!(level instanceof ServerLevel server)) return;
        // Wires are still removed and dropped when no device block entity is found.
        if (level.getBlockEntity(pos) instanceof DeviceBlockEntity device) device.dropContents();
        // The wires leave the power network, and their cables drop at this position.
        WireToolItem.dropWires(server, PowerNetwork.get(server).removeWiresAt(pos), pos);
    }

}
