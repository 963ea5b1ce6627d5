/*
 * An immutable value describing a wire while it is being laid: the block position and slot name it
 * started from, the anchor point, and the waypoints added so far. Two codecs let it be saved in
 * data and sent over the network. withPoint and withoutLastPoint return new records instead of
 * changing this one, and path and last read the anchor followed by the points.
 */
package net.valreren.electricaly.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

/** The wire being laid. [anchor, ...points] is the path. */
public record PendingWire(BlockPos pos, String slot, Vec3 anchor, List<Vec3> points) {
    /**
     * The persistent form is a map with four named fields. The points are stored as a list of
     * vectors.
     */
    public static final Codec<PendingWire> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("pos").forGetter(PendingWire::pos),
            Codec.STRING.fieldOf("slot").forGetter(PendingWire::slot),
            Vec3.CODEC.fieldOf("anchor").forGetter(PendingWire::anchor),
            Vec3.CODEC.listOf().fieldOf("points").forGetter(PendingWire::points)
    ).apply(i, PendingWire::new));

    /**
     * The wire format is position, slot string, anchor, a VarInt count, and then each point. The
     * reader below must consume them in exactly this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PendingWire> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.pos);
                buf.writeUtf(p.slot);
                buf.writeVec3(p.anchor);
                buf.writeVarInt(p.points.size());
                for (Vec3 v : p.points) buf.writeVec3(v);
            },
            buf -> {
                BlockPos pos = buf.readBlockPos();
                String slot = buf.readUtf();
                Vec3 anchor = buf.readVec3();
                int n = buf.readVarInt();
                // The initial capacity is limited by the bytes left divided by 24, since each Vec3
                // is three 8-byte doubles. With n = 1000 and 240 readable bytes the capacity is
                // 10, and a negative n gives 0. The loop still reads n points.
                List<Vec3> points = new java.util.ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes() / (3 * Double.BYTES))));
                for (int i = 0; i < n; i++) points.add(buf.readVec3());
                return new PendingWire(pos, slot, anchor, points);
            }
    );

    /**
     * Copies the current points, so the receiver keeps its old list.
     */
    public PendingWire withPoint(Vec3 point) {
        List<Vec3> list = new java.util.ArrayList<>(points);
        list.add(point);
        return new PendingWire(pos, slot, anchor, list);
    }

    public PendingWire withoutLastPoint() {
        if (points.isEmpty()) return this;
        // With no waypoints the same instance is returned. Otherwise only the last waypoint is
        // dropped; the anchor is never removed.
        return new PendingWire(pos, slot, anchor, points.subList(0, points.size() - 1));
    }

    /** The anchor followed by the waypoints. */
    public List<Vec3> path() {
        // The capacity is one larger than points to make room for the anchor.
        List<Vec3> path = new java.util.ArrayList<>(points.size() + 1);
        path.add(anchor);
        path.addAll(points);
        return path;
    }

    /** The endpoint the next segment starts from. */
    public Vec3 last() {
        // Example: with no waypoints the next segment starts at the anchor; with [a, b] it starts
        // at b.
        return points.isEmpty() ? anchor : points.get(points.size() - 1);
    }
}
