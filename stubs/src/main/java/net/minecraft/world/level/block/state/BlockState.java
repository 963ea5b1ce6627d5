// Stand-in for Minecraft's BlockState: not the real host.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, StateDefinition<Block, BlockState> definition, Comparable<?>[] values) {
        super(owner, definition, values);
    }

    private BlockBehaviour.Properties props() { return owner.properties; }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean isAir() { return props().isAir; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }
    public boolean ignitedByLava() { return props().ignitedByLava; }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }
    public SoundType getSoundType() { return props().soundType; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return props().destroyTime; }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public float getExplosionResistance(BlockGetter level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {
        return props().explosionResistance;
    }
    public FluidState getFluidState() { return owner.getFluidState(this); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getCollisionShape(this, level, pos, ctx);
    }

    /** A full solid cube: blocks movement, light and sky. */
    public boolean isSolid() { return !isAir() && !props().liquid && props().hasCollision && props().canOcclude; }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return isSolid() && isCollisionShapeFullBlock(level, pos); }
    /**
     * Minecraft derives this from isSolid, which it computes from the collision shape's size
     * rather than from property flags, minus a few exceptions; here any non-air, non-liquid block
     * with collision blocks motion.
     */
    public boolean blocksMotion() { return !isAir() && !props().liquid && props().hasCollision; }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        VoxelShape s = getCollisionShape(level, pos);
        if (s == Shapes.block()) return true;
        if (s.isEmpty()) return false;
        AABB b = s.bounds();
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1 && s.toAabbs().size() == 1;
    }
    /**
     * The face argument is ignored, so a solid-render state is sturdy on every side and any other
     * state on none; Minecraft checks the shape of the given face.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isSolidRender(level, pos); }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return isSolidRender(level, pos) && !isSignalSource(); }
    public int getLightBlock(BlockGetter level, BlockPos pos) {
        return isSolidRender(level, pos) ? 15 : !props().canOcclude && getFluidState().isEmpty() ? 0 : 1;
    }
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return owner.isFlammable(this, level, pos, face); }
    public void onCaughtFire(Level level, BlockPos pos, Direction face, LivingEntity igniter) {
        owner.onCaughtFire(this, level, pos, face, igniter);
    }

    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }
    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }
    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(this, level, pos, entity); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }
}
