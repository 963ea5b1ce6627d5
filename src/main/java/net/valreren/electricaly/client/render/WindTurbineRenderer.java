/*
 * Draws a wind turbine from textured boxes: a mast and nacelle turned to the block's facing, then
 * a hub and three blades spun about the hub. Transforms are stacked, so each box inherits the
 * facing turn and the move to the hub. The rotor angle is interpolated between the block entity's
 * previous and current tick values.
 */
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
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.blockentity.source.WindTurbineBlockEntity;

/** Procedural mast + nacelle + three-bladed rotor. Rotor angle is lerped between ticks. */
public class WindTurbineRenderer implements BlockEntityRenderer<WindTurbineBlockEntity> {

    private static final ResourceLocation TEXTURE =
            Electricaly.id("textures/block/wind_turbine_sheet.png");
    /**
     * Each array holds four values from 0 to 1, passed in order as that part's texture rectangle,
     * so mast, blades and nacelle use separate regions of the one sheet.
     */
    private static final float[] MAST = {0.0F, 0.0F, 0.5F, 0.5F};
    private static final float[] BLADE = {0.5F, 0.0F, 1.0F, 0.5F};
    private static final float[] NACELLE = {0.0F, 0.5F, 0.5F, 1.0F};

    public WindTurbineRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(WindTurbineBlockEntity turbine, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        Direction facing = turbine.getBlockState().hasProperty(DeviceBlock.FACING)
                ? turbine.getBlockState().getValue(DeviceBlock.FACING) : Direction.NORTH;
        // With a previous angle of 10, a current angle of 20 and partialTick 0.5, the rotor is
        // drawn at 15 degrees.
        float angle = Mth.lerp(partialTick, turbine.rotorAnglePrev, turbine.rotorAngle);

        poseStack.pushPose();
        // Centring the origin on the block lets the facing turn spin the model in place; NORTH
        // gives 180 - 180 = 0 degrees.
        poseStack.translate(0.5, 0, 0.5);
        // Orient the model by the block's facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(180 - facing.toYRot()));

        // Mast: from block top up to the nacelle.
        box(poseStack, consumer, -0.09F, 1.0F, -0.09F, 0.09F, 3.3F, 0.09F, MAST, packedLight);
        // Nacelle, sitting at hub height.
        box(poseStack, consumer, -0.16F, 3.15F, -0.45F, 0.16F, 3.45F, 0.35F, NACELLE, packedLight);

        // Rotor hub sits at the front of the nacelle.
        poseStack.translate(0, 3.3f, -8f / 16);
        // This turn comes after the move to the hub, so the hub and every blade spin about the hub
        // centre at the nacelle's mid height.
        poseStack.mulPose(Axis.ZP.rotationDegrees(angle));
        box(poseStack, consumer, -0.1F, -0.1F, -0.06F, 0.1F, 0.1F, 0.06F,
                NACELLE, packedLight);

        for (int i = 0; i < 3; i++) {
            poseStack.pushPose();
            // Each blade's extra 0, 120 or 240 degree turn is popped afterwards, so the turns
            // never pile up.
            poseStack.mulPose(Axis.ZP.rotationDegrees(i * 120f));
            box(poseStack, consumer, -0.07F, 0.05F, -0.025F, 0.07F, 1.45F, 0.025F,
                    BLADE, packedLight);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    private static void box(PoseStack poseStack, VertexConsumer consumer, float x0, float y0, float z0,
                            float x1, float y1, float z1, float[] uv, int light) {
        BoxRenderer.boxAutoUv(poseStack, consumer, x0, y0, z0, x1, y1, z1,
                uv[0], uv[1], uv[2], uv[3], light);
    }

    @Override
    public boolean shouldRenderOffScreen(WindTurbineBlockEntity turbine) {
        // The model rises to about 4.75 blocks above its base, so it must keep drawing even when
        // the block itself is off screen.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(WindTurbineBlockEntity turbine) {
        return turbine.renderBounds();
    }
}
