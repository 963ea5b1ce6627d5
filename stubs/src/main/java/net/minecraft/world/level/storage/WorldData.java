// Stand-in for Minecraft's WorldData: not the real host.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public interface WorldData {
    GameType getGameType();

    boolean isAllowCommands();
}
