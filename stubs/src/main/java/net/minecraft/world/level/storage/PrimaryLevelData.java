// Stand-in for Minecraft's PrimaryLevelData: not the real host.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.LevelSettings;

/** The world's settings; the mod swaps the private {@code settings} field by reflection. */
public class PrimaryLevelData implements WorldData {
    private LevelSettings settings;

    public PrimaryLevelData(LevelSettings settings) { this.settings = settings; }
}
