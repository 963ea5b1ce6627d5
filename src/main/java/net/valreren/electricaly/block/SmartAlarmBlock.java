/*
 * Places the smart alarm panel as a powered wall device. After the base placement logic records
 * the placer, the same UUID is set as owner on its block entity.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.appliance.SmartAlarmBlockEntity;

import org.jetbrains.annotations.Nullable;

/** The smart alarm panel; its placer owns it. */
public class SmartAlarmBlock extends PoweredWallDeviceBlock {

    public SmartAlarmBlock(BlockBehaviour.Properties properties) {
        super(properties, SmartAlarmBlockEntity::new, 3, 4, 3, 13, 13);
    }

    /** The placer becomes the owner. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A null placer, as when code places the block, leaves no owner. A missing or different
        // block entity is skipped.
        if (placer != null && level.getBlockEntity(pos) instanceof SmartAlarmBlockEntity be) {
            be.setOwner(placer.getUUID());
        }
    }

}
