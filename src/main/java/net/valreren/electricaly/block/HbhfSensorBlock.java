/*
 * Places the HBHF sensor as a wall-mounted device. After the base placement logic runs, the
 * placer's UUID is also set as owner on its block entity.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.input.HbhfSensorBlockEntity;

import org.jetbrains.annotations.Nullable;

/** The HBHF presence sensor; its placer owns it. */
public class HbhfSensorBlock extends WallDeviceBlock {

    public HbhfSensorBlock(BlockBehaviour.Properties properties) {
        super(properties, HbhfSensorBlockEntity::new, 4, 3, 4, 12, 12);
    }

    /** The placer becomes the owner. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A null placer, as when code places the block, leaves no owner. The owner is set only
        // when the block entity at pos is an HBHF sensor.
        if (placer != null && level.getBlockEntity(pos) instanceof HbhfSensorBlockEntity be) {
            be.setOwner(placer.getUUID());
        }
    }

}
