// Stand-in for Minecraft's LootContextParam: not the real host.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {}
