// Stand-in for Minecraft's EntityRenderer: not the real host.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    /** The base pass draws only the name tag. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        if (shouldShowName(entity)) {
            String name = entity.getDisplayName().getString();
            // Drawn at the pose origin with no backdrop or lift above the entity, unlike the
            // host's name tag.
            font.drawInBatch(name, -font.width(name) / 2f, 0, 0xFFFFFFFF, false, pose.last().pose(), buffers,
                    Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName() && entity.isCustomNameVisible();
    }
}
