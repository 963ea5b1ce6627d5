package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.entity.DroneEntity;

/**
 * The combat drone: a box body, four rotor arms, a front lens, and a status
 * eye that doubles as a control indicator — it blinks while the drone is
 * controlled. Rotors spin with the drone's client-side rotor animation; when
 * hurt the eye shows red.
 */
public class DroneRenderer extends EntityRenderer<DroneEntity> {

    private static final ResourceLocation TEXTURE = Electricaly.id("textures/entity/drone_sheet.png");

    private static final float[] BODY = {0.0f, 0.0f, 0.5f, 0.5f};
    private static final float[] ROTOR = {0.5f, 0.0f, 1.0f, 0.5f};
    private static final float[] LED_GREEN = {0.0f, 0.5f, 0.25f, 0.75f};
    private static final float[] LED_RED = {0.25f, 0.5f, 0.5f, 0.75f};
    private static final float[] LENS = {0.5f, 0.5f, 0.75f, 0.75f};
    private static final float[] ACCENT = {0.75f, 0.5f, 1.0f, 0.75f};

    public DroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        // This is the radius of the ground shadow drawn under the drone.
        this.shadowRadius = 0.3f;
    }

    @Override
    public void render(DroneEntity drone, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        // rotLerp interpolates across the 360-degree wrap without spinning back the long way.
        float yaw = Mth.rotLerp(partialTick, drone.yRotO, drone.getYRot());
        float tiltX = Mth.lerp(partialTick, drone.tiltXPrev, drone.tiltX);
        float tiltZ = Mth.lerp(partialTick, drone.tiltZPrev, drone.tiltZ);
        float rotor = Mth.lerp(partialTick, drone.rotorAnglePrev, drone.rotorAngle);
        boolean on = drone.isActive();

        pose.pushPose();
        // Translating up, rotating, then translating back makes the lean pivot at y = 0.1 instead
        // of the entity origin.
        pose.translate(0, 0.1, 0); // move to the tilt pivot
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.mulPose(Axis.XP.rotationDegrees(tiltX)); // pitch: forward/back lean
        pose.mulPose(Axis.ZP.rotationDegrees(-tiltZ)); // roll: side strafe
        pose.translate(0, -0.1, 0); // tilt about the hover point, not the belly

        // Body: a chunky hover pod.
        box(pose, vc, -0.16f, 0.06f, -0.20f, 0.16f, 0.18f, 0.20f, BODY, packedLight);
        box(pose, vc, -0.10f, 0.18f, -0.08f, 0.10f, 0.24f, 0.12f, BODY, packedLight); // canopy
        box(pose, vc, -0.17f, 0.10f, -0.21f, 0.17f, 0.14f, 0.21f, ACCENT, packedLight); // noseband
        // Front housing + lens.
        box(pose, vc, -0.05f, 0.0f, 0.16f, 0.05f, 0.08f, 0.26f, BODY, packedLight);
        box(pose, vc, -0.035f, 0.015f, 0.26f, 0.035f, 0.065f, 0.275f, LENS, packedLight);
        // Landing skids.
        box(pose, vc, -0.14f, 0.0f, -0.14f, -0.10f, 0.06f, 0.14f, BODY, packedLight);
        box(pose, vc, 0.10f, 0.0f, -0.14f, 0.14f, 0.06f, 0.14f, BODY, packedLight);

        // Status eye: red when hurt, green while active, dark otherwise; it
        // blinks while controlled.
        boolean blinkOff = drone.isControlled() && (drone.tickCount / 5) % 2 == 0;
        // Hurt overrides every other eye state. LENS doubles as the dark, unlit eye.
        float[] led = drone.isHurt() ? LED_RED : (on ? LED_GREEN : LENS);
        // Full packed light keeps the eye glowing while active. An inactive drone takes the world
        // light.
        box(pose, vc, -0.03f, 0.24f, -0.02f, 0.03f, 0.27f, 0.04f,
                blinkOff ? LENS : led, on ? 0x00F000F0 : packedLight);

        // Four rotor arms; alternate arms spin the other way.
        float[][] arms = {{1, 1, -45}, {1, -1, 45}, {-1, 1, -135}, {-1, -1, 135}};
        for (int i = 0; i < arms.length; i++) {
            float sx = arms[i][0], sz = arms[i][1], deg = arms[i][2];
            // The strut's rotation is popped before the mast translation so it does not carry over
            // to the mast.
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(deg));
            box(pose, vc, 0.12f, 0.10f, -0.02f, 0.44f, 0.14f, 0.02f, BODY, packedLight); // arm strut

            pose.popPose();
            pose.pushPose();
            // The mast sits about 0.31 * 1.41 = 0.44 out on the diagonal, which is where the strut
            // ends.
            pose.translate(sx * 0.31f, 0, sz * 0.31f);
            box(pose, vc, -0.05f, 0.08f, -0.05f, 0.05f, 0.20f, 0.05f, BODY, packedLight); // mast
            box(pose, vc, -0.03f, 0.20f, -0.03f, 0.03f, 0.23f, 0.03f, ACCENT, packedLight); // rotor cap
            // Rotor blades spin about the cap; alternate arms counter-rotate.
            pose.translate(0, 0.215f, 0);
            // Arms 0 and 2 spin with rotor, and arms 1 and 3 spin against it.
            pose.mulPose(Axis.YP.rotationDegrees(i % 2 == 0 ? rotor : -rotor));
            box(pose, vc, -0.20f, -0.008f, -0.018f, 0.20f, 0.008f, 0.018f, ROTOR, packedLight);
            // The second blade, turned 90 degrees, makes a cross-shaped rotor.
            pose.mulPose(Axis.YP.rotationDegrees(90));
            box(pose, vc, -0.20f, -0.008f, -0.018f, 0.20f, 0.008f, 0.018f, ROTOR, packedLight);
            pose.popPose();
        }
        pose.popPose();
        // The super call runs after the outer popPose, so the name-tag pass does not inherit the
        // drone's tilt.
        super.render(drone, entityYaw, partialTick, pose, buffers, packedLight);
    }

    /** Named drones show their name tag when it is set visible or when looked at. */
    @Override
    protected boolean shouldShowName(DroneEntity drone) {
        Minecraft mc = Minecraft.getInstance();
        // Only drones with a custom name ever show a tag.
        return drone.hasCustomName() && (drone.isCustomNameVisible() || mc.crosshairPickEntity == drone);
    }

    @Override
    public ResourceLocation getTextureLocation(DroneEntity drone) {
        return TEXTURE;
    }

    private static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] uv, int packedLight) {
        BoxRenderer.boxAutoUv(pose, vc, x0, y0, z0, x1, y1, z1, uv[0], uv[1], uv[2], uv[3], packedLight);
    }
}
