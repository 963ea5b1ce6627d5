// Stand-in for Minecraft's BuiltInLootTables: not the real host.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInLootTables {
    private BuiltInLootTables() {}

    public static final ResourceKey<LootTable> FISHING_FISH = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table")),
            ResourceLocation.withDefaultNamespace("gameplay/fishing/fish"));
}
