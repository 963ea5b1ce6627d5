/*
 * Transfers two sign lines for one block position, written and read in the same order by the
 * stream codec.
 */
package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;

/**
 * Two lines of sign text for the block at {@code pos}, each capped at 64 characters.
 */
public record SignTextPayload(BlockPos pos, String line1, String line2) implements CustomPacketPayload {

    public static final Type<SignTextPayload> TYPE = new Type<>(Electricaly.id("sign_text"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SignTextPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos);
                        // writeUtf with 64 and readUtf(64) bound each line to 64 characters; both
                        // sides must keep the same limit, or a line one side accepts is rejected
                        // by the other.
                        buf.writeUtf(p.line1, 64);
                        buf.writeUtf(p.line2, 64);
                    },
                    buf -> new SignTextPayload(buf.readBlockPos(), buf.readUtf(64), buf.readUtf(64)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
