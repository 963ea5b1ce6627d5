package net.valreren.electricaly.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Shape helpers in pixels (0-16), including the turning of wall-device boxes. */
public final class ShapeUtil {

    private ShapeUtil() {}

    /** A box given in pixels, like {@code Block.box}. */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Pixels to block units: box(0, 0, 0, 16, 4, 16) is a quarter block high.
        return Shapes.box(x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        return Shapes.or(first, others);
    }

    /**
     * A box given for a device lying on the floor facing north, turned to hang on {@code face}
     * facing {@code facing} (away from its support).
     */
    public static VoxelShape attached(AttachFace face, Direction facing,
                                      double x0, double y0, double z0, double x1, double y1, double z1) {
        double[] b = switch (face) {
            case FLOOR -> new double[] {x0, y0, z0, x1, y1, z1};
            // Mirrored top to bottom: a floor slab at 0-2 sits at 14-16 on the ceiling.
            case CEILING -> new double[] {x0, 16 - y1, z0, x1, 16 - y0, z1};
            // Stood up against a wall to the south: the height off the floor becomes the distance
            // from the wall, and the floor's z becomes the height.
            case WALL -> new double[] {x0, z0, 16 - y1, x1, z1, 16 - y0};
        };
        // A quarter turn clockwise (seen from above) per step from north: (x, z) -> (16 - z, x).
        for (Direction d = Direction.NORTH; d != facing; d = d.getClockWise()) {
            // One step to east turns x 5-11, z 0-2 into x 14-16, z 5-11. facing must be
            // horizontal, since getClockWise throws on UP or DOWN.
            b = new double[] {16 - b[5], b[1], b[0], 16 - b[2], b[4], b[3]};
        }
        return box(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

}
