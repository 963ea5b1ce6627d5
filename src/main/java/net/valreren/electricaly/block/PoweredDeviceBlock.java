/*
 * Extends the base device block with a POWERED state that starts false. Its constructor arguments
 * pass straight through to DeviceBlock, so shape and facing behave as there.
 */
package net.valreren.electricaly.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

/** A device with a powered state, set by its block entity. */
public class PoweredDeviceBlock extends DeviceBlock {

    /**
     * Reuses the vanilla powered property, so code checking BlockStateProperties.POWERED on this
     * block sees the same value.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PoweredDeviceBlock(BlockBehaviour.Properties properties,
                              BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                              boolean facing, VoxelShape shape) {
        super(properties, factory, facing, shape);
        // Builds on DeviceBlock's default, keeping FACING north with POWERED off until code
        // outside this class changes it.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Calling super keeps FACING in the definition. Without adding POWERED here, setting it in
        // the constructor would throw.
        builder.add(POWERED);
    }

}
