// Stand-in for Minecraft's LevelSettings: not the real host.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public final class LevelSettings {
    private final String levelName;
    /**
     * gameType and allowCommands are stored but, unlike Minecraft's LevelSettings, have no
     * accessors here, so nothing can read them back.
     */
    private final GameType gameType;
    private final boolean hardcore;
    private final Difficulty difficulty;
    private final boolean allowCommands;
    private final GameRules gameRules;
    private final WorldDataConfiguration dataConfiguration;

    public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands,
                         GameRules gameRules, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficulty = difficulty;
        this.allowCommands = allowCommands;
        this.gameRules = gameRules;
        this.dataConfiguration = dataConfiguration;
    }

    public String levelName() { return levelName; }
    public boolean hardcore() { return hardcore; }
    public Difficulty difficulty() { return difficulty; }
    public GameRules gameRules() { return gameRules; }
    public WorldDataConfiguration getDataConfiguration() { return dataConfiguration; }
}
