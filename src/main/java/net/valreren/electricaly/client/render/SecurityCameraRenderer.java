package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.client.remote.RemoteView;

/**
 * Security camera: an arm from the mounting surface to the lens pivot, a pan disc at the
 * pivot, and a head that pans and tilts, carrying the lens and a status LED. The pose
 * follows the camera's base yaw plus the interpolated pan and tilt. The camera currently
 * being viewed remotely is not drawn.
 */
public class SecurityCameraRenderer implements BlockEntityRenderer<SecurityCameraBlockEntity> {

    private static final ResourceLocation TEXTURE = Electricaly.id("textures/block/turret_sheet.png");

    // Atlas regions.
    private static final float[] STEEL = {0.00f, 0.00f, 0.50f, 0.50f};
    private static final float[] DARK = {0.50f, 0.00f, 1.00f, 0.50f};
    private static final float[] LED_RED = {0.00f, 0.50f, 0.25f, 0.75f};
    private static final float[] LED_GREEN = {0.25f, 0.50f, 0.50f, 0.75f};
    private static final float[] LENS = {0.50f, 0.50f, 0.75f, 0.75f};

    public SecurityCameraRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(SecurityCameraBlockEntity camera, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Skip the camera the player is currently looking through.
        if (camera.getBlockPos().equals(RemoteView.watchedCamera())) {
            return;
        }
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TEXTURE));

        BlockState state = camera.getBlockState();
        AttachFace face = state.hasProperty(WallDeviceBlock.FACE)
                ? state.getValue(WallDeviceBlock.FACE) : AttachFace.WALL;
        // wallFacing is read only for WALL mounts, in the default branch below.
        Direction wallFacing = WallDeviceBlock.getConnectedDirection(state);

        // Lens pivot relative to the block's lower corner.
        Vec3 pivot = camera.lensPosition().subtract(Vec3.atLowerCornerOf(camera.getBlockPos()));
        float pan = Mth.lerp(partialTick, camera.clientPanPrev, camera.clientPan);
        float tilt = Mth.lerp(partialTick, camera.clientTiltPrev, camera.clientTilt);
        // Only pan and tilt are interpolated; baseYaw() is taken as it is each frame.
        float yaw = camera.baseYaw() + pan;

        // Point on the mounting surface the arm starts from: the centre of the ceiling or
        // floor face, or the centre of the wall the camera is attached to.
        Vec3 anchor = switch (face) {
            case CEILING -> new Vec3(0.5, 1, 0.5);
            case FLOOR -> new Vec3(0.5, 0, 0.5);
            // The steps are negated so the anchor lands on the face opposite wallFacing. A
            // direction with stepZ -1 gives (0.5, 0.5, 1.0).
            default -> new Vec3(0.5 - wallFacing.getStepX() * 0.5, 0.5,
                    0.5 - wallFacing.getStepZ() * 0.5);
        };
        // The arm is drawn before any rotation, in plain block space.
        Vec3 root = anchor;

        // Arm from the mount to the pivot, as a thin box spanning both points.
        float r = 0.035f;
        // Axis-aligned: the box covers the full span between root and pivot on every axis, padded
        // by r on each side.
        box(pose, vc,
                (float) Math.min(root.x, pivot.x) - r, (float) Math.min(root.y, pivot.y) - r,
                (float) Math.min(root.z, pivot.z) - r,
                (float) Math.max(root.x, pivot.x) + r, (float) Math.max(root.y, pivot.y) + r,
                (float) Math.max(root.z, pivot.z) + r, STEEL, packedLight);

        pose.pushPose();
        pose.translate(pivot.x, pivot.y, pivot.z);

        // Pan disc turns with the yaw; the head tilts.
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        // The disc is drawn after the yaw but before the tilt, so it pans without tilting.
        box(pose, vc, -0.06f, -0.06f, -0.06f, 0.06f, 0.06f, 0.06f, DARK, packedLight);
        pose.mulPose(Axis.XP.rotationDegrees(tilt));

        box(pose, vc, -0.11f, -0.09f, -0.16f, 0.11f, 0.09f, 0.20f, STEEL, packedLight);
        box(pose, vc, -0.13f, 0.09f, -0.14f, 0.13f, 0.12f, 0.24f, DARK, packedLight);

        // Lens behind a dark bezel.
        box(pose, vc, -0.07f, -0.07f, 0.20f, 0.07f, 0.07f, 0.26f, DARK, packedLight);
        box(pose, vc, -0.045f, -0.045f, 0.26f, 0.045f, 0.045f, 0.275f, LENS, packedLight);

        // Status LED: red while being viewed, green while powered, otherwise dark.
        float[] ledColor = camera.isViewed() ? LED_RED
                : camera.isPowered() ? LED_GREEN : LENS;
        // The LED sits at z -0.17 to -0.16, on the back of the head. It is full-bright whenever
        // powered, including while red.
        box(pose, vc, 0.06f, -0.03f, -0.17f, 0.10f, 0.01f, -0.16f, ledColor,
                camera.isPowered() ? LightTexture.FULL_BRIGHT : packedLight);

        pose.popPose();
    }

    private static void box(PoseStack pose, VertexConsumer vc, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] r, int packedLight) {
        BoxRenderer.boxAutoUv(pose, vc, x0, y0, z0, x1, y1, z1, r[0], r[1], r[2], r[3], packedLight);
    }
}
