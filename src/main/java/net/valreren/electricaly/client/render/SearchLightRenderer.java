package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.defense.SearchLightBlockEntity;

/**
 * Spotlight drawn from the turret texture sheet: a steel base with a yoke, and a head that
 * tilts on the yoke with the lens at its front. When powered, a translucent beam extends
 * from the lens over the synced beam length.
 */
public class SearchLightRenderer implements BlockEntityRenderer<SearchLightBlockEntity> {

    /**
     * The same sheet as the security camera, with the same STEEL and DARK regions.
     */
    private static final ResourceLocation TEXTURE = Electricaly.id("textures/block/turret_sheet.png");

    // Atlas regions.
    private static final float[] STEEL = {0.00f, 0.00f, 0.50f, 0.50f};
    private static final float[] DARK = {0.50f, 0.00f, 1.00f, 0.50f};
    private static final float[] LENS_ON = {0.25f, 0.50f, 0.50f, 0.75f};
    private static final float[] LENS_OFF = {0.50f, 0.50f, 0.75f, 0.75f};

    public SearchLightRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(SearchLightBlockEntity light, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        // rotLerp takes the short way across the ±180° wrap; pitch uses a plain lerp.
        float yaw = Mth.rotLerp(partialTick, light.clientYawPrev, light.clientYaw);
        float pitch = Mth.lerp(partialTick, light.clientPitchPrev, light.clientPitch);
        boolean lit = light.isPowered();

        pose.pushPose();
        // The yaw pivot sits 0.7 above the block's bottom, at its horizontal centre.
        pose.translate(0.5, 0.7, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));

        // Base plate and the two yoke arms.
        box(pose, vc, -0.22f, -0.20f, -0.12f, 0.22f, -0.06f, 0.12f, STEEL, packedLight);
        box(pose, vc, -0.25f, -0.10f, -0.04f, -0.19f, 0.12f, 0.04f, STEEL, packedLight);
        box(pose, vc, 0.19f, -0.10f, -0.04f, 0.25f, 0.12f, 0.04f, STEEL, packedLight);

        // Head tilts between the arms; +Z is the lens. Body, front rim, then the lens,
        // full-bright while lit.
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        box(pose, vc, -0.19f, -0.19f, -0.20f, 0.19f, 0.19f, 0.16f, DARK, packedLight);
        box(pose, vc, -0.21f, -0.21f, 0.1f, 0.21f, 0.21f, 0.2f, STEEL, packedLight);
        // The lens box spans z 0.20 to 0.215, the front of the rim.
        box(pose, vc, -0.17f, -0.17f, 0.20f, 0.17f, 0.17f, 0.215f, lit ? LENS_ON : LENS_OFF,
                lit ? LightTexture.FULL_BRIGHT : packedLight);

        if (lit) {
            float fullLength = Mth.lerp(partialTick, light.beamLengthPrev, light.beamLength);
            // The beam is never shorter than 1.5 blocks while lit, even if the synced length is 0.
            beam(pose, buffers, Math.max(1.5f, fullLength));
        }

        pose.popPose();
    }

    /**
     * The beam: a four-sided widening tube (radius 0.16 plus 0.09 per block of length), warm
     * coloured and additive. It starts at the lens and fades out towards the far end; each
     * side is drawn both ways so it shows from inside and outside.
     */
    private static void beam(PoseStack pose, MultiBufferSource buffers, float length) {
        // This buffer takes position and colour only, hence no UVs or light in quad. Its blending
        // is additive, so overlapping sides brighten.
        VertexConsumer vc = buffers.getBuffer(RenderType.lightning());
        PoseStack.Pose last = pose.last();
        // For example, a 10-block beam widens from 0.16 at the lens to 1.06 at the far end.
        float r0 = 0.16f, r1 = 0.16f + 0.09f * length;
        // The beam starts at z 0.2, where the lens box starts.
        float z0 = 0.2f, z1 = z0 + length;
        int alphaNear = 110, alphaFar = 0;
        int red = 255, green = 240, blue = 190;
        // The corners run in order around the square; (i + 1) % 4 closes the fourth side back onto
        // the first corner.
        float[][] corner = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int i = 0; i < 4; i++) {
            float[] a = corner[i], b = corner[(i + 1) % 4];
            quad(vc, last, a[0] * r0, a[1] * r0, z0, b[0] * r0, b[1] * r0, z0,
                    b[0] * r1, b[1] * r1, z1, a[0] * r1, a[1] * r1, z1, red, green, blue,
                    alphaNear, alphaFar);
            // Reversed vertex order makes the side face the other way. The near and far alphas
            // swap to follow the reversed corners.
            quad(vc, last, a[0] * r1, a[1] * r1, z1, b[0] * r1, b[1] * r1, z1,
                    b[0] * r0, b[1] * r0, z0, a[0] * r0, a[1] * r0, z0, red, green, blue,
                    alphaFar, alphaNear);
        }
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose entry, float x0, float y0, float z0,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, int red, int green, int blue,
                             int aNear, int aFar) {
        vc.addVertex(entry, x0, y0, z0).setColor(red, green, blue, aNear);
        vc.addVertex(entry, x1, y1, z1).setColor(red, green, blue, aNear);
        // The far pair takes aFar, so alpha fades along the tube's length.
        vc.addVertex(entry, x2, y2, z2).setColor(red, green, blue, aFar);
        vc.addVertex(entry, x3, y3, z3).setColor(red, green, blue, aFar);
    }

    private static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] r, int packedLight) {
        BoxRenderer.boxAutoUv(pose, vc, x0, y0, z0, x1, y1, z1, r[0], r[1], r[2], r[3], packedLight);
    }

    @Override
    public boolean shouldRenderOffScreen(SearchLightBlockEntity light) {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(SearchLightBlockEntity light) {
        // The box grows getRange() + 2 blocks in every direction; range 16 gives a 37-block cube.
        return new AABB(light.getBlockPos()).inflate(light.getRange() + 2);
    }
}
