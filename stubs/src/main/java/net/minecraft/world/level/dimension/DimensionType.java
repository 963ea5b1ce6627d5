// Stand-in for Minecraft's DimensionType: not the real host.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight) {}
