/*
 * Carries a remote-view session's parameters from server to client: a kind, an entity id, two
 * block positions, a label and a range, each encoded in turn by the stream codec. The stop()
 * factory builds the kind-0 form that ends a session.
 */
package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/**
 * Starts (or stops, when {@code kind == 0}) a remote-view session on the client.
 */
public record RemoteViewStartPayload(int kind, int entityId, BlockPos pos, BlockPos terminal,
        String label, int range) implements CustomPacketPayload {

    public static final Type<RemoteViewStartPayload> TYPE =
            new Type<>(Electricaly.id("remote_view_start"));

    /**
     * The writer and the reader must handle the fields in the same order and with the same
     * encodings, or every later field is read misaligned.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteViewStartPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Sent as one byte and sign-extended by readByte, so only kinds from -128
                        // to 127 come back unchanged; 200 would arrive as -56.
                        buf.writeByte(p.kind);
                        buf.writeVarInt(p.entityId);
                        buf.writeBlockPos(p.pos);
                        buf.writeBlockPos(p.terminal);
                        buf.writeUtf(p.label, 64);
                        buf.writeVarInt(p.range);
                    },
                    buf -> new RemoteViewStartPayload(buf.readByte(), buf.readVarInt(),
                            buf.readBlockPos(), buf.readBlockPos(), buf.readUtf(64), buf.readVarInt()));

    public static RemoteViewStartPayload stop() {
        // The codec still calls writeBlockPos and writeUtf on every field of a stop packet, so
        // these zero positions and the empty label must stay non-null.
        return new RemoteViewStartPayload(0, 0, BlockPos.ZERO, BlockPos.ZERO, "", 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
