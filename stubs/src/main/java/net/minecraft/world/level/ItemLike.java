// Stand-in for Minecraft's ItemLike: not the real host.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
