/*
 * Encodes a remote-view request. When connect is true, the server starts a session for the given
 * kind, entity and position. Otherwise kind chooses between listing the terminal's targets
 * (KIND_REFRESH) and ending the session (any other kind, such as KIND_DISCONNECT), as handled in
 * ModPayloads.handleRemoteView. The two factory methods build these non-connect forms.
 */
package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/** Client → server: connect to a remote target, refresh a terminal's list, or disconnect. */
public record RemoteViewPayload(boolean connect, BlockPos terminal,
                                int kind, int entityId,
                                BlockPos pos) implements CustomPacketPayload {

    public static final int KIND_REFRESH = 0;
    public static final int KIND_DISCONNECT = -1;

    /** A request for the terminal's target list. */
    public static RemoteViewPayload refresh(BlockPos terminal) {
        // entityId 0 and BlockPos.ZERO fill fields that the handler does not read when connect is
        // false.
        return new RemoteViewPayload(false, terminal, KIND_REFRESH, 0, BlockPos.ZERO);
    }

    /** A "stop viewing" request. */
    public static RemoteViewPayload disconnect(BlockPos terminal) {
        return new RemoteViewPayload(false, terminal, KIND_DISCONNECT, 0, BlockPos.ZERO);
    }

    public static final Type<RemoteViewPayload> TYPE = new Type<>(Electricaly.id("remote_view"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteViewPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBoolean(p.connect);
                buf.writeBlockPos(p.terminal);
                // kind is written as a single signed byte, so KIND_DISCONNECT's -1 survives the
                // round trip, but values outside -128..127 would not.
                buf.writeByte(p.kind);
                buf.writeVarInt(p.entityId);
                buf.writeBlockPos(p.pos);
            },
            buf -> new RemoteViewPayload(buf.readBoolean(), buf.readBlockPos(), buf.readByte(),
                    buf.readVarInt(), buf.readBlockPos()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
