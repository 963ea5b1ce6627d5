// Stand-in for Minecraft's LootContextParamSets: not the real host.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final LootContextParamSet FISHING = new LootContextParamSet("fishing");
}
