/*
 * Builds the electric fence post, a thin powered device. The placer becomes its owner, and its
 * block entity is told about each entity the engine reports inside the post's block space.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.defense.ElectricFenceBlockEntity;

import org.jetbrains.annotations.Nullable;

/** An electric fence post that shocks whatever touches it; its placer owns it. */
public class ElectricFenceBlock extends PoweredDeviceBlock {

    public ElectricFenceBlock(BlockBehaviour.Properties properties) {
        // A 4-pixel-wide column from pixel 6 to pixel 10 on x and z, running the full 16-pixel
        // height.
        super(properties, ElectricFenceBlockEntity::new, true, ShapeUtil.box(6, 0, 6, 10, 16, 10));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is set after super records the placer, and only when the placer is non-null.
        if (placer != null && level.getBlockEntity(pos) instanceof ElectricFenceBlockEntity be) {
            be.setOwner(placer.getUUID());
        }
    }

    /** The post is thin, so anything against it is inside its block space. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Nothing happens unless a fence block entity is present. What a touch does is decided by
        // ElectricFenceBlockEntity.touched.
        if (level.getBlockEntity(pos) instanceof ElectricFenceBlockEntity fence) fence.touched(entity);
    }

}
