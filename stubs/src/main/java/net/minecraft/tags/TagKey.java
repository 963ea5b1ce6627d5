// Stand-in for Minecraft's TagKey: not the real host.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** A tag's name; which objects belong to it is answered by their own is(TagKey) checks. */
public record TagKey<T>(ResourceLocation location) {}
