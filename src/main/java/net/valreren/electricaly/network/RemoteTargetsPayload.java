/*
 * Sends a terminal's position and its list of remote targets to the client. The encoder writes the
 * count as a VarInt, followed by each target's seven fields. The decoder reads the count first,
 * then rebuilds each Target in the same field order; this relies on Java evaluating constructor
 * arguments from left to right. ModPayloads sends it in reply to a refresh request from a nearby
 * player.
 */
package net.valreren.electricaly.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/** Server → client: the remote targets a terminal can show, in send order. */
public record RemoteTargetsPayload(BlockPos terminal,
                                   List<Target> targets) implements CustomPacketPayload {

    /** A remote target: a drone or a camera. */
    public record Target(int kind, int entityId, BlockPos pos, String name,
                         int distance, int charge, boolean available) {
    }

    /**
     * These values are compared with Target.kind. Kind is sent as one signed byte, so any kind
     * must fit in -128..127.
     */
    public static final int KIND_DRONE = 1;
    public static final int KIND_CAMERA = 2;

    public static final Type<RemoteTargetsPayload> TYPE = new Type<>(Electricaly.id("remote_targets"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteTargetsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.terminal);
                buf.writeVarInt(p.targets.size());
                for (Target t : p.targets) {
                    buf.writeByte(t.kind);
                    buf.writeVarInt(t.entityId);
                    buf.writeBlockPos(t.pos);
                    // writeUtf with a cap of 64 refuses longer strings, so target names must stay
                    // within 64 characters or encoding fails.
                    buf.writeUtf(t.name, 64);
                    buf.writeVarInt(t.distance);
                    buf.writeVarInt(t.charge);
                    buf.writeBoolean(t.available);
                }
            },
            buf -> {
                BlockPos terminal = buf.readBlockPos();
                int n = buf.readVarInt();
                List<Target> targets = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    targets.add(new Target(buf.readByte(), buf.readVarInt(), buf.readBlockPos(),
                            buf.readUtf(64), buf.readVarInt(), buf.readVarInt(), buf.readBoolean()));
                }
                return new RemoteTargetsPayload(terminal, targets);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
