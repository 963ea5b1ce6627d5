/*
 * Wall device block that adds the vanilla powered flag to the superclass's block states, starting
 * unpowered.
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

/** A wall-mounted device with a powered state. */
public class PoweredWallDeviceBlock extends WallDeviceBlock {

    /**
     * Shares the vanilla property instance, so its name and values match vanilla's.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PoweredWallDeviceBlock(BlockBehaviour.Properties properties,
                                  BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                                  double x0, double thickness, double z0, double x1, double z1) {
        super(properties, factory, x0, thickness, z0, x1, z1);
        // Builds on the superclass's default state and sets POWERED false; setValue accepts
        // POWERED only because the override below added it to the state definition.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Super first so the superclass's properties stay in the definition alongside POWERED.
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

}
