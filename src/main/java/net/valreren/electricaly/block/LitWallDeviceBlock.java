/*
 * Wall device block that adds the vanilla lit flag to the superclass's block states, starting
 * unlit.
 */
package net.valreren.electricaly.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

/** A wall device that glows when enabled — lights, neon signs. */
public class LitWallDeviceBlock extends WallDeviceBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public LitWallDeviceBlock(BlockBehaviour.Properties properties,
                              BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                              double x0, double thickness, double z0, double x1, double z1) {
        super(properties, factory, x0, thickness, z0, x1, z1);
        // Runs after super so the default keeps the superclass's property values; setting LIT only
        // works because createBlockStateDefinition below registered it while the block was being
        // built.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps the superclass's properties; dropping it would remove them
        // from the state definition.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

}
