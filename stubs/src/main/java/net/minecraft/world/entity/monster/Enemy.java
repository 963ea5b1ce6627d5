// Stand-in for Minecraft's Enemy: not the real host.
package net.minecraft.world.entity.monster;

public interface Enemy {}
