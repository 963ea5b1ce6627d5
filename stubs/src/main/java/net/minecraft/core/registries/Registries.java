// Stand-in for Minecraft's Registries: not the real host.
package net.minecraft.core.registries;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Keys of the registries; here a key is the registry itself. */
public final class Registries {
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = BuiltInRegistries.DATA_COMPONENT_TYPE;
    public static final Registry<Block> BLOCK = BuiltInRegistries.BLOCK;
    public static final Registry<Item> ITEM = BuiltInRegistries.ITEM;
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE;
    public static final Registry<EntityType<?>> ENTITY_TYPE = BuiltInRegistries.ENTITY_TYPE;
    public static final Registry<MenuType<?>> MENU = BuiltInRegistries.MENU;
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = BuiltInRegistries.CREATIVE_MODE_TAB;

    private Registries() {
    }
}
