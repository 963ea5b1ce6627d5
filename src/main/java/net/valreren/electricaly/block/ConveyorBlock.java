package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.appliance.ConveyorBlockEntity;

/** A low belt that carries what lies on it toward its facing. */
public class ConveyorBlock extends PoweredDeviceBlock {

    public ConveyorBlock(BlockBehaviour.Properties properties) {
        // Four pixels (a quarter block) high over the whole footprint, and faces the player when
        // placed.
        super(properties, ConveyorBlockEntity::new, true, ShapeUtil.box(0, 0, 0, 16, 4, 16));
    }

    /** The belt is low, so whatever rests on it is inside its block space. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Runs for each entity overlapping the block space. With no belt block entity there,
        // nothing is moved.
        if (level.getBlockEntity(pos) instanceof ConveyorBlockEntity belt) belt.carry(entity);
    }

}
