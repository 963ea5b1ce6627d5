// Stand-in for Minecraft's SpawnGroupData: not the real host.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
