/*
 * Carries one device property change as a position, a property id of at most 64 characters and a
 * full four-byte int. The decoder reads the same three fields in the same order, so a change to
 * one side must be made on the other as well.
 */
package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/** Client → server: sets one integer device property by its id. */
public record DevicePropertyPayload(BlockPos pos, String property, int value) implements CustomPacketPayload {

    public static final Type<DevicePropertyPayload> TYPE = new Type<>(Electricaly.id("device_property"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DevicePropertyPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.pos);
                // The 64-character cap applies on both write and read, so property ids longer than
                // that cannot be sent.
                buf.writeUtf(p.property, 64);
                buf.writeInt(p.value);
            },
            buf -> new DevicePropertyPayload(buf.readBlockPos(), buf.readUtf(64), buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
