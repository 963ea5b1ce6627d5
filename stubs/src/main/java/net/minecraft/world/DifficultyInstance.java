// Stand-in for Minecraft's DifficultyInstance: not the real host.
package net.minecraft.world;

/** The local difficulty; the stand-in's world has no varying difficulty, so it holds nothing. */
public class DifficultyInstance {}
