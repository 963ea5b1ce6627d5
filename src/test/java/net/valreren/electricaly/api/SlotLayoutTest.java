/*
 * Checks where a fuse box's slot handles sit and how SlotLayout.nearest picks among them. Each
 * test places the box on the floor facing north in a fresh area, then asks the device capability
 * for its handles as seen from above. The first test checks which side each handle is on and that
 * the outputs are spread out. The second aims a hit just beside each handle and expects that
 * handle back.
 */
package net.valreren.electricaly.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class SlotLayoutTest {

    /** The handles of a floor fuse box facing north (one input, six outputs). */
    private static List<SlotHandle> fuseBoxHandles(BlockPos pos) {
        // Fixing FACE to FLOOR and facing to NORTH pins the geometry. Counter-clockwise of north
        // is west, at lower x, and clockwise is east, at higher x.
        TestHost.level().setBlock(pos, ModBlocks.FUSE_BOX.get().defaultBlockState()
                .setValue(WallDeviceBlock.FACE, AttachFace.FLOOR)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
        return ElectricalyCapabilities.device(TestHost.level(), pos).getSlotHandles(pos, Direction.UP);
    }

    @Test
    void inputsSitCounterClockwiseOfFacingAndOutputsClockwise() {
        BlockPos pos = TestHost.area();
        List<SlotHandle> handles = fuseBoxHandles(pos);
        double centreX = pos.getX() + 0.5;

        // Seven handles: one input plus six outputs.
        assertEquals(7, handles.size());
        for (SlotHandle h : handles) {
            // Each handle is compared with the block's centre x. For the box at x = 0, inputs must
            // be below 0.5 and outputs above it.
            if (h.slot().isInput()) assertTrue(h.position().x < centreX, h.slot().id() + " should be on the west side");
            else assertTrue(h.position().x > centreX, h.slot().id() + " should be on the east side");
        }
        // Six distinct z values mean no two outputs share a position along the east side.
        assertEquals(6, handles.stream().filter(h -> h.slot().isOutput()).map(h -> h.position().z).distinct().count());
    }

    @Test
    void nearestPicksTheHandleClosestToTheHit() {
        BlockPos pos = TestHost.area();
        List<SlotHandle> handles = fuseBoxHandles(pos);
        Vec3 centre = Vec3.atCenterOf(pos);

        for (SlotHandle h : handles) {
            // The hit is moved 0.04 blocks from the handle toward the block centre. nearest must
            // still return that handle, so no other handle can lie within that distance of the
            // shifted point.
            Vec3 hit = h.position().add(centre.subtract(h.position()).normalize().scale(0.04));
            assertEquals(h.slot().id(), SlotLayout.nearest(handles, hit).slot().id());
        }
        // An empty handle list gives null rather than throwing.
        assertNull(SlotLayout.nearest(List.of(), centre));
    }
}
