package net.valreren.electricaly.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Implemented by a multiblock's controller block-entity; gives the positions of its
 *  parts and their shapes. */
public interface MultiblockMaster {

    /** Positions of every part of the structure. */
    List<BlockPos> partPositions();

    /** Outline for one part block. */
    default VoxelShape partShape(BlockPos partPos, CollisionContext ctx) {
        // Default is a full cube, so a master that doesn't override this gets solid one-block
        // parts.
        return Shapes.block();
    }

    /** Collision for one part block (defaults to the outline). */
    default VoxelShape partCollisionShape(BlockPos partPos, CollisionContext ctx) {
        // Collision follows partShape, so a master that overrides only the outline changes
        // collision too.
        return partShape(partPos, ctx);
    }

}
