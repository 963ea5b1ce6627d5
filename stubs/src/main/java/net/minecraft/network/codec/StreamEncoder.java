// Stand-in for Minecraft's StreamEncoder: not the real host.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
