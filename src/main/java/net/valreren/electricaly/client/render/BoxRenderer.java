package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Emits the six faces of an axis-aligned box for {@code RenderType.entityCutout}, with each
 * face wound counter-clockwise seen from outside.
 */
public final class BoxRenderer {
    private BoxRenderer() {}

    /** Every face shows the whole {u0, v0, u1, v1} rectangle. */
    public static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                           float x1, float y1, float z1, float u0, float v0, float u1, float v1, int light) {
        draw(pose, vc, x0, y0, z0, x1, y1, z1, u0, v0, u1, v1, light, false);
    }

    /**
     * The rectangle stands for one block: each face samples the part of it that matches its own
     * size, so small parts are not stretched; faces over a block long use the whole rectangle.
     */
    public static void boxAutoUv(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                                 float x1, float y1, float z1, float u0, float v0, float u1, float v1, int light) {
        draw(pose, vc, x0, y0, z0, x1, y1, z1, u0, v0, u1, v1, light, true);
    }

    private static void draw(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                             float x1, float y1, float z1, float u0, float v0, float u1, float v1,
                             int light, boolean auto) {
        PoseStack.Pose p = pose.last();
        // Box size per axis, used by auto UV.
        float w = x1 - x0, h = y1 - y0, d = z1 - z0;
        // Corners go top-left, bottom-left, bottom-right, top-right in texture space.
        float[][] faces = {
                {0, 1, 0, w, d, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
                {0, -1, 0, w, d, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1},
                {0, 0, -1, w, h, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0},
                {0, 0, 1, w, h, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1},
                {-1, 0, 0, d, h, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1},
                {1, 0, 0, d, h, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0},
        };
        // Each row: normal xyz, the face's two extents for auto UV, then four corners at indices
        // 5, 8, 11 and 14.
        for (float[] f : faces) {
            // With auto, a face 0.25 wide samples a quarter of the span: u0 0, u1 16 gives fu1 4.
            // Faces 1 or wider use the whole span.
            float fu1 = auto ? u0 + (u1 - u0) * Math.min(1f, f[3]) : u1;
            float fv1 = auto ? v0 + (v1 - v0) * Math.min(1f, f[4]) : v1;
            // UVs follow the corner order: top-left (u0,v0), bottom-left, bottom-right, top-right.
            vertex(p, vc, f, 5, u0, v0, light);
            vertex(p, vc, f, 8, u0, fv1, light);
            vertex(p, vc, f, 11, fu1, fv1, light);
            vertex(p, vc, f, 14, fu1, v0, light);
        }
    }

    private static void vertex(PoseStack.Pose p, VertexConsumer vc, float[] f, int i, float u, float v, int light) {
        // Opaque white leaves texture colours unchanged; the normal is turned by the pose.
        vc.addVertex(p, f[i], f[i + 1], f[i + 2]).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(p, f[0], f[1], f[2]);
    }
}
