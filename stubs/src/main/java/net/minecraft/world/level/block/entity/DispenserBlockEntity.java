// Stand-in for Minecraft's DispenserBlockEntity: not the real host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.DISPENSER, pos, state, 9); }
}
