/*
 * Places an auto turret as a full-cube powered device that turns toward the player when placed.
 * After the base placement logic records the placer's UUID on the block entity, the turret also
 * sets that same UUID as its owner.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;

import org.jetbrains.annotations.Nullable;

/** The auto turret; its placer owns it and is never targeted. */
public class AutoTurretBlock extends PoweredDeviceBlock {

    public AutoTurretBlock(BlockBehaviour.Properties properties) {
        // Passing true makes placement face the block toward the player, and Shapes.block() keeps
        // the full-cube outline.
        super(properties, AutoTurretBlockEntity::new, true, Shapes.block());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A null placer, as when code places the block, sets no owner. The instanceof check also
        // skips a missing or different block entity.
        if (placer != null && level.getBlockEntity(pos) instanceof AutoTurretBlockEntity be) {
            be.setOwner(placer.getUUID());
        }
    }

}
