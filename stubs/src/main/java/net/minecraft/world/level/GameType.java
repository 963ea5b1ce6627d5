// Stand-in for Minecraft's GameType: not the real host.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
