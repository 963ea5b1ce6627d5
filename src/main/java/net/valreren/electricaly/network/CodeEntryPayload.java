package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/**
 * Client → server: a code entered at the code receiver at {@code pos}, with
 * {@code set} telling the receiver whether the code is being set.
 */
public record CodeEntryPayload(BlockPos pos, String code, boolean set) implements CustomPacketPayload {

    public static final Type<CodeEntryPayload> TYPE = new Type<>(Electricaly.id("code_entry"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CodeEntryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.pos);
                // The code is capped at 16 characters; encoding a longer one fails, and decoding
                // rejects it.
                buf.writeUtf(p.code, 16);
                buf.writeBoolean(p.set);
            },
            buf -> new CodeEntryPayload(buf.readBlockPos(), buf.readUtf(16), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
