// Stand-in for Minecraft's Direction: not the real host.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0), UP("up", 0, 1, 0), NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1), WEST("west", -1, 0, 0), EAST("east", 1, 0, 0);

    private final String name;
    private final Vec3i normal;

    Direction(String name, int x, int y, int z) { this.name = name; this.normal = new Vec3i(x, y, z); }

    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    public Vec3i getNormal() { return normal; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Axis getAxis() { return normal.getX() != 0 ? Axis.X : normal.getY() != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection getAxisDirection() { return normal.getX() + normal.getY() + normal.getZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    public Direction getOpposite() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    /** Turns around the Y axis, seen from above: north -> east -> south -> west. */
    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("No y-clockwise of " + this); };
    }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    public int get3DDataValue() { return ordinal(); }
    /**
     * A negative index wraps with floorMod here, so -1 gives EAST; the game takes the absolute
     * remainder instead, so there -1 gives UP.
     */
    public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }
    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up/down. */
    public int get2DDataValue() {
        return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; };
    }
    /**
     * Negative indices wrap with floorMod here, so -1 gives EAST; the game takes the absolute
     * remainder, which gives WEST for -1.
     */
    public static Direction from2DDataValue(int i) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod(i, 4)]; }
    /** Yaw in degrees: south 0, west 90, north 180, east 270. */
    public float toYRot() { return (get2DDataValue() & 3) * 90f; }
    public static Direction fromYRot(double yaw) { return from2DDataValue((int) Math.floor(yaw / 90.0 + 0.5) & 3); }

    /** The direction whose normal points most along (x, y, z). */
    public static Direction getNearest(double x, double y, double z) {
        // A zero vector gives DOWN here, because DOWN's dot of 0 beats negative infinity on the
        // first pass; the game starts from a small positive bound, so a zero vector keeps NORTH
        // there.
        Direction best = NORTH;
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        public static final Axis[] VALUES = values();
        private final String name;
        Axis(String name) { this.name = name; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> list;
        Plane(Direction... ds) { list = List.of(ds); }
        @Override public Iterator<Direction> iterator() { return list.iterator(); }
        @Override public boolean test(Direction d) { return list.contains(d); }
    }
}
