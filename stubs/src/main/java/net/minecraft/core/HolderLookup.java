// Stand-in for Minecraft's HolderLookup: not the real host.
package net.minecraft.core;

/** The stand-in keeps no data-driven registries, so a Provider carries nothing. */
public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
