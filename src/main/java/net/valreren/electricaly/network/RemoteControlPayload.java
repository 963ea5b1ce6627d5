/*
 * Carries one step of remote-view input: three movement axes and the look direction. The codec
 * writes each axis as one signed byte, so only values in -128..127 come back unchanged; 200, for
 * example, decodes as -56. Yaw and pitch travel as full floats.
 */
package net.valreren.electricaly.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/**
 * Client → server: movement input and look angles for the player's remote
 * view session.
 */
public record RemoteControlPayload(int forward, int strafe, int vertical,
                                   float yaw, float pitch) implements CustomPacketPayload {

    public static final Type<RemoteControlPayload> TYPE = new Type<>(Electricaly.id("remote_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteControlPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeByte(p.forward);
                buf.writeByte(p.strafe);
                buf.writeByte(p.vertical);
                buf.writeFloat(p.yaw);
                // The decoder reads the five values in exactly the order they are written here.
                buf.writeFloat(p.pitch);
            },
            buf -> new RemoteControlPayload(
                    buf.readByte(), buf.readByte(), buf.readByte(), buf.readFloat(), buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
