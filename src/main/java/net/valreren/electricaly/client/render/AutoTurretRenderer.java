/*
 * Draws the turret each frame from client-side state on its block entity: parts are textured boxes
 * under a pose turned first by the interpolated yaw and then by the interpolated pitch, and the
 * LED's texture and light follow the POWERED state and whether a target is held. Once that pose is
 * popped, a laser turret whose last shot is under six ticks old gets a fading beam in block-local
 * coordinates. Off-screen rendering and a bounding box grown by the turret range keep that beam
 * from being culled.
 */
package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;

/**
 * The auto-turret's moving parts rendered live: the pan block follows the
 * interpolated yaw and the tilt barrel the interpolated pitch, and the
 * targeting LED reflects state — dark unpowered, green idle, red when
 * tracking. A laser turret also draws a short-lived beam from
 * {@link AutoTurretBlockEntity#pivot()} to the last shot's end.
 */
public class AutoTurretRenderer implements BlockEntityRenderer<AutoTurretBlockEntity> {

    /**
     * Each float array below is a UV rectangle on this sheet given as {u0, v0, u1, v1} in 0–1
     * fractions.
     */
    private static final ResourceLocation TEXTURE = Electricaly.id("textures/block/turret_sheet.png");

    private static final float[] STEEL = {0f, 0f, 0.5f, 0.5f};
    private static final float[] BARREL = {0.5f, 0f, 1f, 0.5f};
    private static final float[] LED_RED = {0f, 0.5f, 0.25f, 0.75f};
    private static final float[] LED_GREEN = {0.25f, 0.5f, 0.5f, 0.75f};
    private static final float[] LENS = {0.5f, 0.5f, 0.75f, 0.75f};
    private static final float[] HAZARD = {0.75f, 0.5f, 1f, 0.75f};

    public AutoTurretRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(AutoTurretBlockEntity turret, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        // rotLerp takes the short way round, so a previous yaw of 350 and a current yaw of 10 at
        // partialTick 0.5 give 360, the same facing as 0, rather than sweeping through 180.
        float yaw = Mth.rotLerp(partialTick, turret.clientYawPrev, turret.clientYaw);
        float pitch = Mth.lerp(partialTick, turret.clientPitchPrev, turret.clientPitch);
        // States without a POWERED property count as unpowered, so the LED stays dark.
        boolean powered = turret.getBlockState().hasProperty((Property) BlockStateProperties.POWERED)
                && (Boolean) turret.getBlockState().getValue((Property) BlockStateProperties.POWERED);

        pose.pushPose();
        // Part coordinates below are relative to this pivot; the pop after the muzzle dot keeps
        // yaw and pitch out of the beam drawing.
        pose.translate(0.5, 0.78, 0.5); // the rotation pivot

        // Pan block: spins with the yaw.
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        // Drawn before the pitch is applied, so the pan block turns with the yaw but never tilts.
        box(pose, vc, -0.2f, -0.2f, -0.14f, 0.2f, -0.05f, 0.14f, STEEL, packedLight);

        // Tilt barrel: pitches up/down on the pivot.
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        box(pose, vc, -0.27f, -0.13f, -0.30f, 0.27f, 0.15f, 0.30f, STEEL, packedLight);
        box(pose, vc, -0.29f, -0.10f, -0.10f, 0.29f, 0.12f, 0.10f, HAZARD, packedLight);
        box(pose, vc, -0.05f, -0.03f, 0.30f, 0.05f, 0.07f, 0.95f, BARREL, packedLight);
        box(pose, vc, -0.08f, -0.06f, 0.88f, 0.08f, 0.10f, 0.96f, BARREL, packedLight);
        // Sighting rail.
        box(pose, vc, -0.03f, 0.15f, -0.05f, 0.03f, 0.21f, 0.20f, BARREL, packedLight);
        // Optical lens.
        box(pose, vc, -0.12f, -0.06f, 0.3f, -0.04f, 0.04f, 0.34f, LENS, packedLight);

        // Targeting LED: off / green / red.
        float[] led = !powered ? LENS : turret.hasTarget() ? LED_RED : LED_GREEN;
        // A powered LED uses a fixed packed light so it stays bright in the dark; an unpowered one
        // takes the world light.
        int ledLight = powered ? 0x00F000F0 : packedLight;
        box(pose, vc, 0.10f, 0.15f, -0.22f, 0.20f, 0.19f, -0.12f, led, ledLight);

        // Laser targeting dot on the muzzle.
        if (turret.isLaser()) {
            box(pose, vc, -0.04f, -0.02f, 0.94f, 0.04f, 0.06f, 0.98f, LED_RED, 0x00F000F0);
        }
        pose.popPose();

        // Laser beams: a brief flat-quad streak from the pivot to the impact.
        long age = turret.getLevel() == null ? 100 : turret.getLevel().getGameTime() - turret.lastShotTime();
        if (turret.isLaser() && age >= 0 && age < 6) {
            // Alpha falls linearly: age 0 gives vertex alpha 200, age 3 gives 100, age 5 gives 33.
            float alpha = 1f - age / 6f;
            // Both ends are turned from world into block-relative coordinates, since the pose here
            // sits at the block's origin.
            Vec3 from = turret.pivot().subtract(Vec3.atLowerCornerOf(turret.getBlockPos()));
            Vec3 to = turret.lastShotEnd().subtract(Vec3.atLowerCornerOf(turret.getBlockPos()));
            VertexConsumer beamVc = buffers.getBuffer(RenderType.lightning());
            var last = pose.last();
            float w = 0.03f;
            // Pass 0 widens the quad along x and pass 1 along y; each writes the quad and then the
            // same corners in reverse order so it shows from both sides.
            for (int t = 0; t < 2; t++) { // a thin cross of quads for visible thickness
                float dx = t == 0 ? w : 0;
                float dy = t == 0 ? 0 : w;
                int a = (int) (200 * alpha);
                beamVc.addVertex(last, (float) from.x - dx, (float) from.y - dy, (float) from.z).setColor(255, 40, 40, a);
                beamVc.addVertex(last, (float) from.x + dx, (float) from.y + dy, (float) from.z).setColor(255, 40, 40, a);
                beamVc.addVertex(last, (float) to.x + dx, (float) to.y + dy, (float) to.z).setColor(255, 120, 120, a);
                beamVc.addVertex(last, (float) to.x - dx, (float) to.y - dy, (float) to.z).setColor(255, 120, 120, a);
                beamVc.addVertex(last, (float) to.x - dx, (float) to.y - dy, (float) to.z).setColor(255, 120, 120, a);
                beamVc.addVertex(last, (float) to.x + dx, (float) to.y + dy, (float) to.z).setColor(255, 120, 120, a);
                beamVc.addVertex(last, (float) from.x + dx, (float) from.y + dy, (float) from.z).setColor(255, 40, 40, a);
                beamVc.addVertex(last, (float) from.x - dx, (float) from.y - dy, (float) from.z).setColor(255, 40, 40, a);
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(AutoTurretBlockEntity turret) {
        // The beam can reach far beyond the block, so the turret keeps rendering when the block is
        // out of view.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(AutoTurretBlockEntity turret) {
        // Growing the box by the configured range plus two blocks keeps any beam end within range
        // inside the culling box.
        return new AABB(turret.getBlockPos()).inflate(Config.TURRET_RANGE.get() + 2);
    }

    private static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] uv, int packedLight) {
        BoxRenderer.boxAutoUv(pose, vc, x0, y0, z0, x1, y1, z1, uv[0], uv[1], uv[2], uv[3], packedLight);
    }
}
