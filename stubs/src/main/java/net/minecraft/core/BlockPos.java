// Stand-in for Minecraft's BlockPos: not the real host.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final Codec<BlockPos> CODEC = Codec.of(
            p -> new IntArrayTag(new int[]{p.getX(), p.getY(), p.getZ()}),
            t -> { int[] a = ((IntArrayTag) t).getAsIntArray(); return new BlockPos(a[0], a[1], a[2]); });
    // Packing: 26 bits x, 26 bits z, 12 bits y.
    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(net.minecraft.core.Position p) { return containing(p.x(), p.y(), p.z()); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS) | ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS | ((long) y & ((1L << Y_BITS) - 1));
    }
    public long asLong() { return asLong(x, y, z); }
    public static BlockPos of(long v) {
        int x = (int) (v << 0 >> (XZ_BITS + Y_BITS));
        int z = (int) (v << XZ_BITS >> (XZ_BITS + Y_BITS));
        int y = (int) (v << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    public BlockPos offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? immutable() : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos east() { return offset(1, 0, 0); }
    public BlockPos west() { return offset(-1, 0, 0); }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
    public BlockPos immutable() { return this; }
    public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }

    /** Every position in the box, corners included; the same MutableBlockPos is handed out each step. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            int i = 0;
            final int w = x1 - x0 + 1, h = y1 - y0 + 1, total = w * h * (z1 - z0 + 1);
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                int ix = i % w, iy = (i / w) % h, iz = i / (w * h);
                i++;
                return cur.set(x0 + ix, y0 + iy, z0 + iz);
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        @Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos set(double x, double y, double z) { return set((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
        public MutableBlockPos move(Direction d) { return move(d, 1); }
        public MutableBlockPos move(Direction d, int n) { return set(x + d.getStepX() * n, y + d.getStepY() * n, z + d.getStepZ() * n); }
    }
}
