// Stand-in for Minecraft's WorldData: not the real host.
package net.minecraft.world.level.storage;

public interface WorldData {}
