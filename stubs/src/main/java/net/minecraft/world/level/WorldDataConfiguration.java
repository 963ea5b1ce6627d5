// Stand-in for Minecraft's WorldDataConfiguration: not the real host.
package net.minecraft.world.level;

/** Data packs and feature flags, of which the stand-in has none. */
public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
