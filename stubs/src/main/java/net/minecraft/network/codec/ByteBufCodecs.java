// Stand-in for Minecraft's ByteBufCodecs: not the real host.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, v) -> new FriendlyByteBuf(buf).writeVarInt(v), buf -> new FriendlyByteBuf(buf).readVarInt());
}
