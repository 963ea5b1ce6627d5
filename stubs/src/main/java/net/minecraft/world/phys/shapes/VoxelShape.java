// Stand-in for Minecraft's VoxelShape: not the real host.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape kept as a plain list of boxes in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Boxes come back as they were added, overlaps included, while Minecraft rebuilds them from a
     * voxel grid.
     */
    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }
    public double min(Direction.Axis a) { return isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(a); }
    public double max(Direction.Axis a) { return isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(a); }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> out = new ArrayList<>();
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
