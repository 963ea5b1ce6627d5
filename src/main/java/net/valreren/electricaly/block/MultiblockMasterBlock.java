package net.valreren.electricaly.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.blockentity.MultiblockPartBlockEntity;

import org.jetbrains.annotations.Nullable;

/** Implemented by controller blocks; centralises the place/destroy helpers. */
public interface MultiblockMasterBlock {

    /** Destroys the whole structure. */
    void destroyStructure(Level level, BlockPos masterPos, BlockState masterState, @Nullable Player player);

    /** Whether every part position is free to be replaced. */
    static boolean footprintFree(LevelReader level, List<BlockPos> parts) {
        for (BlockPos part : parts) {
            // Every part must be replaceable and inside build height; one failing position rejects
            // the whole footprint, and an empty list passes.
            if (!level.getBlockState(part).canBeReplaced() || level.isOutsideBuildHeight(part)) {
                return false;
            }
        }
        return true;
    }

    /** Places the part blocks linked to a master (parts[i] gets part index partIndices[i]). */
    static void placeParts(Level level, BlockPos masterPos, List<BlockPos> parts,
                           BlockState partTemplate, int[] partIndices) {
        // parts and partIndices are paired by index, so partIndices must be at least as long as
        // parts or this throws.
        for (int i = 0; i < parts.size(); i++) {
            BlockPos part = parts.get(i);
            BlockState state = partTemplate.setValue(MultiblockPartBlock.PART, partIndices[i]);
            level.setBlock(part, state, Block.UPDATE_ALL);
            if (level.getBlockEntity(part) instanceof MultiblockPartBlockEntity pbe) {
                // The link is set after setBlock, because the block-entity only exists once the
                // part block is in place.
                pbe.setMasterPos(masterPos);
                // Resends the block so clients receive the new master link.
                level.sendBlockUpdated(part, state, state, Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Removes every part that is linked to {@code masterPos}. */
    static void removeParts(Level level, BlockPos masterPos, List<BlockPos> parts) {
        for (BlockPos part : parts) {
            // Only parts still linked to this master are cleared, so a block now belonging to
            // another structure at that position survives.
            if (level.getBlockEntity(part) instanceof MultiblockPartBlockEntity pbe
                    && pbe.getMasterPos().equals(masterPos)) {
                // The block-entity is removed first, so when setBlock replaces the part with air,
                // onRemove finds no part entity and does not call back into destroyStructure.
                level.removeBlockEntity(part);
                level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Default destroyStructure: removes all parts and the master, dropping the master's items
     *  only when a player is given. */
    static void destroyDefault(Level level, BlockPos masterPos, BlockState masterState,
                               @Nullable Player player) {
        // Structure removal and drops only happen on the server.
        if (!(level instanceof ServerLevel server)) return;
        if (!(level.getBlockEntity(masterPos) instanceof MultiblockMaster be)) return;
        List<BlockPos> parts = be.partPositions();
        removeParts(level, masterPos, parts);
        // Either check passes when the master block is still there. It can already be gone, for
        // example when the master itself started this removal.
        if (level.getBlockState(masterPos) == masterState
                || level.getBlockState(masterPos).is(masterState.getBlock())) {
            if (player != null) {
                // Drops run before removeBlock so they can still read the master's block-entity.
                Block.dropResources(masterState, server, masterPos, level.getBlockEntity(masterPos), player,
                        player.getMainHandItem());
            }
            // Removing the master without drops, so items come only from the dropResources call
            // above.
            level.removeBlock(masterPos, false);
        }
    }

}
