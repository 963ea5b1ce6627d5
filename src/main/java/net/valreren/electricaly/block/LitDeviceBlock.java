/*
 * Extends the base device block with a LIT state that starts false. Its constructor arguments pass
 * straight through to DeviceBlock, so shape and facing behave as there.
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

/** A device that glows while working — generators, furnaces, heaters. */
public class LitDeviceBlock extends DeviceBlock {

    /**
     * Reuses the vanilla lit property, so code checking BlockStateProperties.LIT on this block
     * sees the same value.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public LitDeviceBlock(BlockBehaviour.Properties properties,
                          BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                          boolean facing, VoxelShape shape) {
        super(properties, factory, facing, shape);
        // Builds on DeviceBlock's default, keeping FACING north with LIT off. Something outside
        // this class has to switch it on.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps FACING in the definition. Without adding LIT here, setting it in the
        // constructor would throw.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

}
