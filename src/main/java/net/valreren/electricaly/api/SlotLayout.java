package net.valreren.electricaly.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Default connection-point placement for any device: input slots in a row on
 * one side of the block, output slots in a row on the opposite side, spread
 * evenly along the face and floating just outside the hull.
 */
public final class SlotLayout {
   /**
    * How far a socket floats out from the face, in blocks.
    */
   private static final double NUB = 0.06;

   /**
    * How far in from the edge the row sits; halved extent caps it on thin shapes.
    */
   private static final double INSET = 0.09;

   private SlotLayout() {}

   /** Inputs go on the side counter-clockwise of {@code facing}, outputs on the
    *  side clockwise of it. */
   public static List<SlotHandle> sides(List<SlotDef> slots, BlockPos pos, VoxelShape shape,
                                        Direction facing, Direction outward) {
      // An empty shape would have no bounds, so a full block stands in for placement.
      AABB box = shape.isEmpty() ? new AABB(0, 0, 0, 1, 1, 1) : shape.bounds();
      List<SlotDef> inputs = new ArrayList<>();
      List<SlotDef> outputs = new ArrayList<>();
      // Anything not an input goes to the outputs row.
      for (SlotDef s : slots) (s.isInput() ? inputs : outputs).add(s);
      List<SlotHandle> out = new ArrayList<>();
      place(out, inputs, pos, box, facing, outward, facing.getCounterClockWise());
      place(out, outputs, pos, box, facing, outward, facing.getClockWise());
      return out;
   }

   /** Places a row of connection points on the face named by {@code side},
    *  spread along the longer of the other two axes. */
   private static void place(List<SlotHandle> out, List<SlotDef> row, BlockPos pos, AABB box,
                             Direction facing, Direction outward, Direction side) {
      if (row.isEmpty()) return;
      Vec3 min = new Vec3(pos.getX() + box.minX, pos.getY() + box.minY, pos.getZ() + box.minZ);
      Vec3 max = new Vec3(pos.getX() + box.maxX, pos.getY() + box.maxY, pos.getZ() + box.maxZ);
      Vec3 center = min.add(max).scale(0.5);
      // face center nudged outward so the socket floats just outside the hull
      Vec3 sideNormal = Vec3.atLowerCornerOf(side.getNormal());
      Vec3 faceCenter = new Vec3(
            sideNormal.x != 0 ? (sideNormal.x > 0 ? max.x : min.x) + sideNormal.x * NUB : center.x,
            center.y,
            sideNormal.z != 0 ? (sideNormal.z > 0 ? max.z : min.z) + sideNormal.z * NUB : center.z);
      Direction.Axis outwardAxis = outward.getAxis();
      Direction.Axis otherAxis = remaining(side.getAxis(), outwardAxis);
      // spread along whichever of the two remaining axes is longer
      double outwardExtent = extent(box, outwardAxis);
      double otherExtent = extent(box, otherAxis);
      boolean spreadAlongOther = otherExtent >= outwardExtent;
      Direction.Axis spreadAxis = spreadAlongOther ? otherAxis : outwardAxis;
      Direction.Axis fixedAxis = spreadAlongOther ? outwardAxis : otherAxis;
      // fixed coordinate sits just inside the outward face, or the facing face otherwise
      double fixed;
      if (fixedAxis == outwardAxis) {
         // The inset is capped at half the depth so the row never crosses past the shape's middle.
         fixed = edge(box, pos, outward) - sign(outward) * Math.min(INSET, extent(box, outwardAxis) * 0.5);
      } else {
         fixed = edge(box, pos, facing) - sign(facing) * Math.min(INSET, extent(box, fixedAxis) * 0.5);
      }
      double spreadCenter = axis(center, spreadAxis);
      int n = row.size();
      for (int i = 0; i < n; i++) {
         // Handles fill the central 80% of the face: with 2 slots on a 1-block face, offsets are
         // -0.2 and +0.2 from the center.
         double t = n == 1 ? 0 : (((i + 0.5) / n) - 0.5) * extent(box, spreadAxis) * 0.8;
         Vec3 p = with(faceCenter, spreadAxis, spreadCenter + t);
         p = with(p, fixedAxis, fixed);
         out.add(new SlotHandle(row.get(i), p));
      }
   }

   /** The one axis of {@code a}, {@code b} left out of three. */
   private static Direction.Axis remaining(Direction.Axis a, Direction.Axis b) {
      for (Direction.Axis axis : Direction.Axis.VALUES) {
         if (axis != a && axis != b) return axis;
      }
      return Direction.Axis.Y;
   }

   private static double extent(AABB box, Direction.Axis axis) {
      return box.max(axis) - box.min(axis);
   }

   /** World coordinate of the shape's face pointing along {@code dir}. */
   private static double edge(AABB box, BlockPos pos, Direction dir) {
      double base = pos.get(dir.getAxis());
      return base + (dir.getAxisDirection() == Direction.AxisDirection.POSITIVE
            ? box.max(dir.getAxis()) : box.min(dir.getAxis()));
   }

   private static int sign(Direction dir) {
      return dir.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1;
   }

   private static double axis(Vec3 v, Direction.Axis axis) {
      return axis.choose(v.x, v.y, v.z);
   }

   private static Vec3 with(Vec3 v, Direction.Axis axis, double value) {
      return switch (axis) {
         case X -> new Vec3(value, v.y, v.z);
         case Y -> new Vec3(v.x, value, v.z);
         case Z -> new Vec3(v.x, v.y, value);
      };
   }

   /** The handle nearest a world point. */
   public static SlotHandle nearest(List<SlotHandle> handles, Vec3 point) {
      SlotHandle best = null;
      double bestDist = Double.MAX_VALUE;
      for (SlotHandle h : handles) {
         double d = h.position().distanceToSqr(point);
         if (d < bestDist) {
            bestDist = d;
            best = h;
         }
      }
      return best;
   }
}
