package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.appliance.LiftBlockEntity;

/** A powered lift block that carries entities standing inside it. */
public class LiftBlock extends PoweredDeviceBlock {

    /** Outline: a full-height box inset by 1/16 on each horizontal side. */
    private static final VoxelShape OUTLINE = ShapeUtil.box(1, 0, 1, 15, 16, 15);

    public LiftBlock(BlockBehaviour.Properties properties) {
        // The true flag and the outline are passed to the superclass; what they control there lies
        // outside this class.
        super(properties, LiftBlockEntity::new, true, OUTLINE);
    }

    /** No collision, so entities can move into the block. */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // An empty collision box lets an entity overlap the block, which is what makes
        // entityInside fire for it.
        return Shapes.empty();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Targeting and the outline still use the inset box, so players can aim at the lift even
        // though nothing collides with it.
        return OUTLINE;
    }

    /** Any entity inside the block is carried by the lift. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The block-entity can be absent or of another type while the block is being replaced, so
        // the type check guards the carry call.
        if (level.getBlockEntity(pos) instanceof LiftBlockEntity lift) lift.carry(entity);
    }

}
