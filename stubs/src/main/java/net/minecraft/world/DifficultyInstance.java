// Stand-in for Minecraft's DifficultyInstance: not the real host.
package net.minecraft.world;

/** The local difficulty; the stand-in's world is always at normal. */
public class DifficultyInstance {
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }
}
