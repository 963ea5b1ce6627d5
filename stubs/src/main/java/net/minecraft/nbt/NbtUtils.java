// Stand-in for Minecraft's NbtUtils: not the real host.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public static UUID loadUUID(Tag tag) {
        // Any other tag type throws ClassCastException here; Minecraft's throws
        // IllegalArgumentException.
        int[] a = ((IntArrayTag) tag).getAsIntArray();
        if (a.length != 4) throw new IllegalArgumentException("UUID needs 4 ints, got " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public static Tag writeBlockPos(BlockPos p) { return new IntArrayTag(new int[]{p.getX(), p.getY(), p.getZ()}); }
    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }
}
