// Stand-in for Minecraft's ReloadableServerRegistries: not the real host.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** The loot tables the stand-in knows: the fishing table; any other key gives an empty table. */
    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return key == BuiltInLootTables.FISHING_FISH ? LootTable.FISHING_FISH : LootTable.EMPTY;
        }
    }
}
