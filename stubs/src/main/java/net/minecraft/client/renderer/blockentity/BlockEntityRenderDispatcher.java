// Stand-in for Minecraft's BlockEntityRenderDispatcher: not the real host.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Keeps the registered renderer providers by block entity type; builds each renderer once. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;

    public BlockEntityRenderDispatcher(Font font) {
        this.font = font;
    }

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRendererProvider<?> provider = providers.get(type);
        if (provider == null) return null;
        // Each type's renderer is built here on first request; the host builds every renderer
        // together when resources reload.
        return (BlockEntityRenderer<T>) renderers.computeIfAbsent(type,
                t -> provider.create(new BlockEntityRendererProvider.Context(font)));
    }

    public <T extends BlockEntity> void renderItem(T blockEntity, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockEntityRenderer<T> renderer = getRenderer(blockEntity);
        if (renderer != null) renderer.render(blockEntity, 1f, pose, buffers, light, overlay);
    }
}
