package net.valreren.electricaly.power;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * One end of a wire.
 *
 * <p>An end remembers both the block it is attached to and the specific jack on that
 * block, plus the point in space the wire is anchored at.
 */
public record WireEnd(BlockPos pos, String slot, Vec3 anchor) {

    /** The jack this end is plugged into. */
    public SlotKey key() {
        // A jack is identified by block and slot name only. The anchor is left out, so ends at the
        // same jack with different anchors give equal keys.
        return new SlotKey(pos, slot);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("Pos", NbtUtils.writeBlockPos(pos));
        tag.putString("Slot", slot);
        tag.put("Anchor", saveVec(anchor));
        return tag;
    }

    public static WireEnd load(CompoundTag tag) {
        // A missing or malformed Pos falls back to BlockPos.ZERO.
        BlockPos pos = NbtUtils.readBlockPos(tag, "Pos").orElse(BlockPos.ZERO);
        // Saved slot names pass through LegacySlots.migrate; names read from the network in read
        // do not.
        return new WireEnd(pos, LegacySlots.migrate(tag.getString("Slot")),
                loadVec(tag.getList("Anchor", Tag.TAG_DOUBLE)));
    }

    /**
     * Field order must match read.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeUtf(slot);
        buf.writeVec3(anchor);
    }

    public static WireEnd read(FriendlyByteBuf buf) {
        return new WireEnd(buf.readBlockPos(), buf.readUtf(), buf.readVec3());
    }

    static ListTag saveVec(Vec3 vec) {
        ListTag list = new ListTag();
        list.add(DoubleTag.valueOf(vec.x));
        list.add(DoubleTag.valueOf(vec.y));
        list.add(DoubleTag.valueOf(vec.z));
        return list;
    }

    static Vec3 loadVec(ListTag list) {
        // A missing or short list loads as Vec3.ZERO.
        if (list.size() < 3) return Vec3.ZERO;
        return new Vec3(list.getDouble(0), list.getDouble(1), list.getDouble(2));
    }

    /** A jack on a block. */
    public record SlotKey(BlockPos pos, String slot) {
    }
}
