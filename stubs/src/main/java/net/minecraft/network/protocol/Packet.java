// Stand-in for Minecraft's Packet: not the real host.
package net.minecraft.network.protocol;

/** Marker for a packet bound for listener T; the stand-in applies packets in-process. */
public interface Packet<T> {}
