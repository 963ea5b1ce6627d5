// Stand-in for Minecraft's LootContextParamSet: not the real host.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {}
