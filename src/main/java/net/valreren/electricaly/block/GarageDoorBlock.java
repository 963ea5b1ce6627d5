/*
 * Places the controller block of a multiblock garage door and keeps its bay in step with it.
 * Placement is refused unless every other position from GarageDoorBlockEntity.positions, for the
 * chosen facing, is free. After placement, the server fills those positions with part blocks
 * facing the same way. The controller draws no model and takes its outline and collision from its
 * block entity. Replacing it with a different block tears the structure down through
 * destroyDefault.
 */
package net.valreren.electricaly.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.door.GarageDoorBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

/**
 * The garage door's controller, bottom row of its 6×4 bay; the invisible parts fill the rest and
 * GarageDoorRenderer draws the whole door.
 */
public class GarageDoorBlock extends DeviceBlock implements MultiblockMasterBlock {

    /**
     * Reuses the vanilla open property, so code checking BlockStateProperties.OPEN reads the same
     * value.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public GarageDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, GarageDoorBlockEntity::new, true, Shapes.block());
        // Builds on DeviceBlock's default, so FACING stays north and the door starts closed.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps FACING in the definition alongside OPEN. Without adding OPEN here,
        // setting it in the constructor would throw.
        super.createBlockStateDefinition(builder);
        builder.add(OPEN);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No block model is drawn for the controller.
        return RenderShape.INVISIBLE;
    }

    /** The bay's positions other than the controller's own. */
    private static List<BlockPos> parts(BlockPos pos, BlockState state) {
        List<BlockPos> parts = GarageDoorBlockEntity.positions(pos, state.getValue(FACING));
        // Drops the controller's own position so only part positions are checked and filled. For
        // this, positions() must return a modifiable list.
        parts.remove(pos);
        return parts;
    }

    /** Only placed where the whole bay is free. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = super.getStateForPlacement(ctx);
        // The bay's layout depends on the FACING chosen by super. A null return cancels placement
        // when any part position is occupied.
        return MultiblockMasterBlock.footprintFree(ctx.getLevel(), parts(ctx.getClickedPos(), state)) ? state : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are placed only on the server.
        if (level.isClientSide) return;
        List<BlockPos> parts = parts(pos, state);
        // Every part gets the controller's facing. The role array has one zero per part, so all
        // garage parts share role 0.
        MultiblockMasterBlock.placeParts(level, pos, parts, ModBlocks.GARAGE_DOOR_PART.get().defaultBlockState()
                .setValue(MultiblockPartBlock.FACING, state.getValue(FACING)), new int[parts.size()]);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Falls back to DeviceBlock's full cube when no garage door block entity is present.
        return level.getBlockEntity(pos) instanceof GarageDoorBlockEntity door
                ? door.masterShape() : super.getShape(state, level, pos, ctx);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision can differ from the outline above. It falls back the same way when the block
        // entity is absent.
        return level.getBlockEntity(pos) instanceof GarageDoorBlockEntity door
                ? door.masterCollisionShape() : super.getCollisionShape(state, level, pos, ctx);
    }

    @Override
    public void destroyStructure(Level level, BlockPos masterPos, BlockState masterState, @Nullable Player player) {
        // Uses the shared multiblock teardown with this controller's position and state.
        MultiblockMasterBlock.destroyDefault(level, masterPos, masterState, player);
    }

    /** Removing the controller removes the parts too. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block destroys the bay, so toggling OPEN leaves it
        // standing.
        if (!state.is(newState.getBlock())) destroyStructure(level, pos, state, null);
        super.onRemove(state, level, pos, newState, moving);
    }

}
