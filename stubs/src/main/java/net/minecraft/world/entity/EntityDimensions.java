// Stand-in for Minecraft's EntityDimensions: not the real host.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight) {}
