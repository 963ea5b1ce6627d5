// Stand-in for Minecraft's ByteTag: not the real host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Allocates a new tag on every call, where the game hands out one of its 256 cached instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
}
