// Stand-in for Minecraft's Registry: not the real host.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Names the registry type (for ResourceKey); the tables themselves are BuiltInRegistries.Registry. */
public interface Registry<T> {
    static <T, V extends T> V register(BuiltInRegistries.Registry<T> registry, ResourceLocation id, V value) {
        return registry.register(id, value);
    }
}
