// Stand-in for Minecraft's FriendlyByteBuf: not the real host.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A ByteBuf (all plain ops delegated) with the game's helpers: var-ints, strings, positions. */
public class FriendlyByteBuf extends WrappedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return this;
    }
    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Throws IllegalArgumentException and never checks the encoded byte count; Minecraft's
        // throws netty's EncoderException and also caps bytes at three per allowed character.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }
    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
    public String readUtf(int maxLength) {
        int n = readVarInt();
        // These failures are IllegalStateException; Minecraft's reader throws netty's
        // DecoderException.
        if (n < 0 || n > maxLength * 3) throw new IllegalStateException("String byte length " + n + " out of range (max " + maxLength * 3 + ")");
        if (n > buf.readableBytes()) throw new IllegalStateException("Not enough bytes for string of length " + n);
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos p) { buf.writeLong(p.asLong()); return this; }
    public BlockPos readBlockPos() { return BlockPos.of(buf.readLong()); }
    public void writeVec3(Vec3 v) { buf.writeDouble(v.x); buf.writeDouble(v.y); buf.writeDouble(v.z); }
    public Vec3 readVec3() { return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()); }
}
