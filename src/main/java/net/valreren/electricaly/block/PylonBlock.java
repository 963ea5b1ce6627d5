/*
 * Places a pylon's base block and builds its mast of part blocks above it. Placement is refused
 * unless the HEIGHT - 1 positions straight above the clicked block are free. Once placed, the
 * server asks the block entity for the part positions and fills them with parts matching the
 * base's facing, with the last one marked as the top. Replacing the base with a different block
 * tears down the whole structure through destroyDefault.
 */
package net.valreren.electricaly.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.distribution.PylonBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

/** The pylon's base: placing it raises the mast parts above, breaking any block takes all down. */
public class PylonBlock extends DeviceBlock implements MultiblockMasterBlock {

    public PylonBlock(BlockBehaviour.Properties properties) {
        // Turns toward the player on placement, with the base's outline taken from
        // PylonBlockEntity.baseShape.
        super(properties, PylonBlockEntity::new, true, PylonBlockEntity.baseShape());
    }

    /** Only placed where the whole mast fits. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        List<BlockPos> parts = new ArrayList<>();
        // y starts at 1, so the base's own position is not checked. If HEIGHT were 5, this would
        // check above(1) through above(4).
        for (int y = 1; y < PylonBlockEntity.HEIGHT; y++) parts.add(ctx.getClickedPos().above(y));
        // super is asked for a state only once the column is free. A null return cancels
        // placement.
        return MultiblockMasterBlock.footprintFree(ctx.getLevel(), parts) ? super.getStateForPlacement(ctx) : null;
    }

    /** Raises the mast: shaft parts are role 1, the top with the insulators role 2. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Does nothing on the client, or when the block entity at pos is not a pylon.
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof PylonBlockEntity pylon)) return;
        List<BlockPos> parts = pylon.partPositions();
        int[] roles = new int[parts.size()];
        Arrays.fill(roles, 1);
        // The last position gets role 2. With four parts the roles are 1, 1, 1, 2, so the top is
        // taken to be the last entry of partPositions.
        roles[roles.length - 1] = 2;
        // Every part copies the base's facing.
        MultiblockMasterBlock.placeParts(level, pos, parts, ModBlocks.PYLON_PART.get().defaultBlockState()
                .setValue(MultiblockPartBlock.FACING, state.getValue(FACING)), roles);
    }

    @Override
    public void destroyStructure(Level level, BlockPos masterPos, BlockState masterState, @Nullable Player player) {
        MultiblockMasterBlock.destroyDefault(level, masterPos, masterState, player);
    }

    /** Removing the base removes the mast too. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block brings the mast down. A state change of the base
        // itself keeps it.
        if (!state.is(newState.getBlock())) destroyStructure(level, pos, state, null);
        super.onRemove(state, level, pos, newState, moving);
    }

}
