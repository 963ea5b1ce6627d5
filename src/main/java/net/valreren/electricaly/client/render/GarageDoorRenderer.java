package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.door.GarageDoorBlockEntity;

/**
 * Roller garage door: a frame with a top rail, hinge fasteners, a panel hanging below the rail
 * and a drum that grows as the panel rolls up onto it.
 * Interpolates between the previous and current synced progress for smooth movement.
 */
public class GarageDoorRenderer implements BlockEntityRenderer<GarageDoorBlockEntity> {

    /**
     * The sheet holds the panel, frame, drum and copper regions listed below.
     */
    private static final ResourceLocation TEXTURE = Electricaly.id("textures/block/garage_door_sheet.png");

    // Atlas regions.
    private static final float[] PANEL = {0.00f, 0.00f, 0.75f, 0.50f};
    private static final float[] FRAME = {0.75f, 0.00f, 1.00f, 0.25f};
    private static final float[] DRUM = {0.75f, 0.25f, 1.00f, 0.50f};
    private static final float[] COPPER = {0.75f, 0.50f, 1.00f, 0.75f};

    // Model geometry in blocks, relative to the block's bottom centre.
    private static final float INNER_X0 = -2.5f, INNER_X1 = 3.5f;
    private static final float INNER_H = 4.0f;  // overall height of the frame
    private static final float FRAME_W = 0.12f;
    private static final float FLUSH_Z = 0.15f;
    private static final float PANEL_HALF_T = 0.09f;  // half thickness of the door panel
    private static final float PANEL_MARGIN = 0.12f;  // inset so the panel ends inside the frame jambs

    public GarageDoorRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(GarageDoorBlockEntity door, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Progress 0 is fully closed and 1 fully open: at 1 the panel's hang height drops to 0.
        float progress = Mth.lerp(partialTick, door.progressPrev, door.progress);
        Direction facing = door.facing();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEXTURE));

        float x0 = INNER_X0, x1 = INNER_X1, h = INNER_H;
        float frameW = FRAME_W, frameD = FLUSH_Z;
        // With h = 4 the lintel's lower edge sits at 3.86, and the panel hangs from there.
        float lintelTop = h - 0.14f;

        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        // Translate to the block centre first so the facing rotation turns the model about the
        // centre, not a corner.
        pose.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));

        // Frame: jambs, lintel, and hinge rails with fasteners.
        box(pose, vc, x0, 0.0f, -frameD, x0 + frameW, h, frameD, FRAME, packedLight);
        box(pose, vc, x1 - frameW, 0.0f, -frameD, x1, h, frameD, FRAME, packedLight);
        box(pose, vc, x0, lintelTop, -frameD - 0.01f, x1, h, frameD + 0.01f, FRAME, packedLight);
        for (int i = 0; i < 4; i++) {
            // The four fasteners spread evenly between 0.4 and 3.6, landing at y = 0.8, 1.6, 2.4
            // and 3.2.
            float y = 0.4f + (h - 0.8f) * (i + 0.5f) / 4f;
            box(pose, vc, x0 - 0.12f, y - 0.06f, -frameD - 0.11f, x0, y + 0.06f, -frameD + 0.01f, COPPER, packedLight);
        }
        for (int i = 0; i < 2; i++) {
            // The same spread with two fasteners puts them at y = 1.2 and 2.8.
            float y = 0.4f + (h - 0.8f) * (i + 0.5f) / 2f;
            box(pose, vc, x1, y - 0.06f, -frameD - 0.11f, x1 + 0.12f, y + 0.06f, -frameD + 0.01f, COPPER, packedLight);
        }

        // Curtain: hangs below the rail and shortens as the door opens.
        float panelHang = lintelTop * (1f - progress);
        // Near full open, skip the panel instead of drawing a sliver thinner than 0.01 blocks.
        if (panelHang > 0.01f) {
            float panelTop = lintelTop;
            float panelBottom = panelTop - panelHang;
            // The panel region covers 2 blocks of height, so a shorter panel samples a
            // proportionally shorter slice; a 1-block hang gives vMax 0.25. Hangs over 2 blocks
            // stretch the full region.
            float vMax = PANEL[1] + (PANEL[3] - PANEL[1]) * Math.min(1f, panelHang / 2.0f);
            // The span is 6 - 0.24 = 5.76 blocks, over the 3-block limit, so uMax clamps to the
            // full 0.75.
            float uMax = PANEL[0] + (PANEL[2] - PANEL[0]) * Math.min(1f, (x1 - x0 - 2 * PANEL_MARGIN) / 3.0f);
            BoxRenderer.box(pose, vc, x0 + PANEL_MARGIN, panelBottom, -PANEL_HALF_T,
                    x1 - PANEL_MARGIN, panelTop, PANEL_HALF_T,
                    PANEL[0], PANEL[1], uMax, vMax, packedLight);
        }

        // Drum under the top of the frame, growing as the curtain coils onto it.
        float radius = 0.14f + 0.22f * progress;
        // Radius never drops below 0.14, so the min yields 0.07 and the drum top always meets the
        // frame top at h.
        box(pose, vc, x0 + 0.14f, h - 0.07f - radius, -radius,
                x1 - 0.14f, h - 0.07f + Math.min(0.07f, radius), radius, DRUM, packedLight);

        pose.popPose();
    }

    private static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] r, int packedLight) {
        BoxRenderer.boxAutoUv(pose, vc, x0, y0, z0, x1, y1, z1, r[0], r[1], r[2], r[3], packedLight);
    }

    @Override
    public boolean shouldRenderOffScreen(GarageDoorBlockEntity door) {
        // The model spans x -2.5 to 3.5 and 4 blocks tall, well outside its own block.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(GarageDoorBlockEntity door) {
        return door.renderBounds();
    }
}
