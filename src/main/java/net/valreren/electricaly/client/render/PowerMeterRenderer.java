/*
 * Draws a power meter's front face: the live draw in watts in large text, with a smaller line
 * showing the peak beneath it. The pose is turned to the block's facing, pushed just past the
 * front face, flipped for font coordinates, and then stepped and shrunk for the second line.
 */
package net.valreren.electricaly.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.blockentity.logic.PowerMeterBlockEntity;

/** Wall meter face: live draw and the peak reading. */
public class PowerMeterRenderer implements BlockEntityRenderer<PowerMeterBlockEntity> {

    private final Font font;

    public PowerMeterRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(PowerMeterBlockEntity meter, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // A state without FACING is drawn as if facing NORTH.
        Direction facing = meter.getBlockState().hasProperty(DeviceBlock.FACING)
                ? meter.getBlockState().getValue(DeviceBlock.FACING) : Direction.NORTH;
        int watts = meter.watts();
        String readout = watts + " W";

        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // The face sits 0.14 above the centre and 0.501 out, just beyond the block's front
        // surface.
        pose.translate(0, 0.14, 0.501);

        float scale = 0.02f;
        pose.scale(scale, -scale, scale);
        float w = font.width(readout);
        // Any positive draw is bright green at full brightness; zero is dim green at the block's
        // own light.
        int color = watts > 0 ? 0xFF7CFC7C : 0xFF3C5A3C;
        font.drawInBatch(readout, -w / 2f, -4f, color, false, pose.last().pose(),
                buffers, Font.DisplayMode.NORMAL, 0, watts > 0 ? LightTexture.FULL_BRIGHT : packedLight);

        // Smaller peak line below the live reading.
        String peak = "max " + meter.peak();
        // This step is taken before the 0.6 scale, so it is 11 readout units down. The peak text
        // then uses 0.02 times 0.6, or 0.012 block per unit.
        pose.translate(0f, 11f, 0f);
        pose.scale(0.6f, 0.6f, 0.6f);
        float pw = font.width(peak);
        font.drawInBatch(peak, -pw / 2f, -4f, 0xFF9CD3FF, false, pose.last().pose(),
                buffers, Font.DisplayMode.NORMAL, 0, packedLight);
        pose.popPose();
    }
}
