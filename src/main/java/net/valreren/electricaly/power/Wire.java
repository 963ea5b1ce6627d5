/*
 * Holds one cable as an immutable value: its two ends, the player-placed points between them, a
 * palette colour index and a slack between 0 and 1. The constructor normalises colour and slack,
 * so copies made by load, read and withStyle are always in range. path joins the two end anchors
 * around the points, and length sums its straight segments. save/load handle NBT and write/read
 * handle the network buffer, each pair using one fixed field order.
 */
package net.valreren.electricaly.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * A single cable: two ends joined by a list of intermediate points placed by the player.
 */
public final class Wire {

    /**
     * Colours are stored as an index rather than as free ARGB; the index is wrapped into range,
     * so bad saved or received values still map to a valid palette entry.
     */
    public static final int[] COLORS = {
            0xFF2B2B2B, // black
            0xFFD9352B, // red
            0xFF2B6FD9, // blue
            0xFF3CB043, // green
            0xFFE8C22E, // yellow
            0xFFF0F0F0, // white
    };

    private final int id;
    private final WireEnd from;
    private final WireEnd to;
    private final List<Vec3> points;
    private final int color;
    private final float slack;

    public Wire(int id, WireEnd from, WireEnd to, List<Vec3> points, int color, float slack) {
        this.id = id;
        this.from = from;
        this.to = to;
        // List.copyOf keeps an unmodifiable copy, so later changes to the caller's list do not
        // reach the wire, and points() can return it directly. It throws on null elements.
        this.points = List.copyOf(points);
        // floorMod keeps the index in 0..5 even for negative input: -1 becomes 5 (white) and 7
        // becomes 1 (red). The next line clamps slack, so 1.5 becomes 1.0.
        this.color = Math.floorMod(color, COLORS.length);
        this.slack = Math.max(0.0F, Math.min(1.0F, slack));
    }

    public int id() {
        return id;
    }

    public WireEnd from() {
        return from;
    }

    public WireEnd to() {
        return to;
    }

    public List<Vec3> points() {
        return points;
    }

    public int color() {
        return color;
    }

    public int argb() {
        // This cannot go out of bounds because the constructor has already wrapped color.
        return COLORS[color];
    }

    public float slack() {
        return slack;
    }

    public Wire withStyle(int color, float slack) {
        // The id, ends and points stay the same, and the new values go through the same wrapping
        // and clamping.
        return new Wire(id, from, to, points, color, slack);
    }

    /** The complete route, anchor to anchor, in travel order. */
    public List<Vec3> path() {
        List<Vec3> path = new ArrayList<>(points.size() + 2);
        path.add(from.anchor());
        path.addAll(points);
        path.add(to.anchor());
        return path;
    }

    /** Length of a straight-segmented path. */
    public double length() {
        return pathLength(path());
    }

    public static double pathLength(List<Vec3> path) {
        // A path with fewer than two points gives 0. For example, (0,0,0), (3,4,0), (3,4,12) gives
        // 5 + 12 = 17.
        double total = 0.0;
        for (int i = 1; i < path.size(); i++) {
            total += path.get(i - 1).distanceTo(path.get(i));
        }
        return total;
    }

    /** Whether either end of this wire is attached at the given block. */
    public boolean touches(BlockPos devicePos) {
        // Only block positions are compared, so a wire plugged into any jack on that block
        // matches.
        return from.pos().equals(devicePos) || to.pos().equals(devicePos);
    }

    public long fromChunk() {
        return chunkOf(from.pos());
    }

    public long toChunk() {
        return chunkOf(to.pos());
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Id", id);
        tag.put("From", from.save());
        tag.put("To", to.save());
        ListTag list = new ListTag();
        for (Vec3 point : points) {
            list.add(WireEnd.saveVec(point));
        }
        tag.put("Points", list);
        tag.putInt("Color", color);
        tag.putFloat("Slack", slack);
        return tag;
    }

    public static Wire load(CompoundTag tag) {
        // Each point is a three-double list, and a short list loads as Vec3.ZERO. A missing Color
        // or Slack reads as 0, which the constructor accepts.
        List<Vec3> points = new ArrayList<>();
        for (Tag t : tag.getList("Points", Tag.TAG_LIST)) {
            points.add(WireEnd.loadVec((ListTag) t));
        }
        return new Wire(
                tag.getInt("Id"),
                WireEnd.load(tag.getCompound("From")),
                WireEnd.load(tag.getCompound("To")),
                points,
                tag.getInt("Color"),
                tag.getFloat("Slack"));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(id);
        from.write(buf);
        to.write(buf);
        buf.writeVarInt(points.size());
        for (Vec3 point : points) {
            buf.writeVec3(point);
        }
        // One byte is enough because color is at most 5. read passes the signed byte back through
        // the constructor's wrapping.
        buf.writeByte(color);
        buf.writeFloat(slack);
    }

    public static Wire read(FriendlyByteBuf buf) {
        // Fields must be read in the exact order write emits them, or every later field is
        // misaligned.
        int id = buf.readVarInt();
        WireEnd from = WireEnd.read(buf);
        WireEnd to = WireEnd.read(buf);
        int count = buf.readVarInt();
        List<Vec3> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            points.add(buf.readVec3());
        }
        return new Wire(id, from, to, points, buf.readByte(), buf.readFloat());
    }

    @Override
    public String toString() {
        return "Wire#" + id + "[" + from + " -> " + to + "]";
    }

    private static long chunkOf(BlockPos pos) {
        return chunkKey(pos);
    }

    /** Chunk key of the chunk containing the given block. */
    public static long chunkKey(BlockPos pos) {
        return ChunkPos.asLong(pos);
    }
}
