/*
 * Encodes a wire style change as the wire's int id followed by its colour and slack percentage.
 */
package net.valreren.electricaly.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/** A player changed one wire's colour and slack; both travel as single bytes. */
public record WireStylePayload(int wireId, int color, int slackPercent)
        implements CustomPacketPayload {

    public static final Type<WireStylePayload> TYPE = new Type<>(Electricaly.id("wire_style"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WireStylePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeInt(p.wireId);
                        // Each is a single byte and readByte sign-extends, so only values from
                        // -128 to 127 survive the round trip; a slack of 150 would arrive as -106.
                        buf.writeByte(p.color);
                        buf.writeByte(p.slackPercent);
                    },
                    buf -> new WireStylePayload(buf.readInt(), buf.readByte(), buf.readByte()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
