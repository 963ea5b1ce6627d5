// Stand-in for Minecraft's BuiltInRegistries: not the real host.
package net.minecraft.core.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** A registry: ResourceLocation <-> object, in registration order. */
    public static final class Registry<T> implements Iterable<T> {
        private final String name;
        private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
        private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

        Registry(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        /**
         * Registration stays open for the whole run here, while the game's registries throw once
         * they are frozen after startup; a value already registered under another id is silently
         * re-pointed to the new id in byValue, where the game rejects it.
         */
        public <V extends T> V register(ResourceLocation id, V value) {
            if (byId.containsKey(id)) throw new IllegalStateException("duplicate " + name + " entry " + id);
            byId.put(id, value);
            byValue.put(value, id);
            return value;
        }

        /**
         * An unregistered value gives null here, as does an unknown id in get; the game's block,
         * item and entity type registries return their default entry instead.
         */
        public ResourceLocation getKey(T value) {
            return byValue.get(value);
        }

        public T get(ResourceLocation id) {
            return byId.get(id);
        }

        public boolean containsKey(ResourceLocation id) {
            return byId.containsKey(id);
        }

        public Set<ResourceLocation> keySet() {
            return byId.keySet();
        }

        public Stream<T> stream() {
            return byId.values().stream();
        }

        @Override
        public Iterator<T> iterator() {
            return byId.values().iterator();
        }
    }

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>("data_component_type");
    public static final Registry<Block> BLOCK = new Registry<>("block");
    public static final Registry<Item> ITEM = new Registry<>("item");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>("block_entity_type");
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("entity_type");
    public static final Registry<MenuType<?>> MENU = new Registry<>("menu");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>("creative_mode_tab");

    /** The order in which the loader fills the registries. */
    public static final java.util.List<Registry<?>> ORDER = java.util.List.of(
            DATA_COMPONENT_TYPE, BLOCK, ITEM, BLOCK_ENTITY_TYPE, ENTITY_TYPE, MENU, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }
}
