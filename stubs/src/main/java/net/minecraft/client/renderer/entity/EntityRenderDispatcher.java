// Stand-in for Minecraft's EntityRenderDispatcher: not the real host.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Keeps the registered entity renderer providers by entity type; builds each renderer once. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;

    public EntityRenderDispatcher(Font font) {
        this.font = font;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> getRenderer(T entity) {
        EntityRendererProvider<?> provider = providers.get(entity.getType());
        if (provider == null) return null;
        // Built here on first request per type; the host builds every renderer when resources
        // reload.
        return (EntityRenderer<T>) renderers.computeIfAbsent(entity.getType(),
                t -> provider.create(new EntityRendererProvider.Context(font)));
    }
}
