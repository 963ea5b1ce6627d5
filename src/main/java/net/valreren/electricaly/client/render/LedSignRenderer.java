/*
 * Draws up to two lines of text centred on the face of an LED sign, placed from the block state's
 * attachment face (wall, ceiling or floor) and horizontal facing. The pose is moved to the sign
 * face, flipped and scaled into font units, then shrunk so the wider line fits, and the lines are
 * drawn from the block entity's text, colour and lit state.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;

public class LedSignRenderer implements BlockEntityRenderer<LedSignBlockEntity> {

    private final Font font;

    public LedSignRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(LedSignBlockEntity blockEntity, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        String line1 = blockEntity.line1();
        String line2 = blockEntity.line2();
        // With both lines empty nothing is drawn and the pose stack is left untouched.
        if (line1.isEmpty() && line2.isEmpty()) return;

        BlockState state = blockEntity.getBlockState();
        // States without FACING or FACE fall back to NORTH and WALL, so they render as a
        // north-facing wall sign.
        Direction facing = state.hasProperty(DeviceBlock.FACING)
                ? state.getValue(DeviceBlock.FACING) : Direction.NORTH;
        AttachFace face = state.hasProperty(WallDeviceBlock.FACE)
                ? state.getValue(WallDeviceBlock.FACE) : AttachFace.WALL;

        boolean powered = blockEntity.isLit();
        // Unlit, the text is drawn dark at the block's own light; lit, in the configured
        // colour at full brightness.
        int color = powered ? 0xFF000000 | blockEntity.getColor().getTextColor() : 0xFF3A3F45;
        int light = powered ? LightTexture.FULL_BRIGHT : packedLight;

        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // The text plane sits just short of 6/16 block from the block centre, along the axis that
        // each case below moves it on.
        double off = 6.0 / 16.0 - 0.002;
        // A wall sign only turns about Y. Ceiling and floor signs turn by 180 minus the yaw, then
        // tip 90 degrees about X in opposite directions so the text lies flat.
        switch (face) {
            case WALL -> {
                pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
                pose.translate(0, 0, -off);
            }
            case CEILING -> {
                pose.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));
                pose.translate(0, off, 0);
                pose.mulPose(Axis.XP.rotationDegrees(90f));
            }
            case FLOOR -> {
                pose.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));
                pose.translate(0, -off, 0);
                pose.mulPose(Axis.XP.rotationDegrees(-90f));
            }
        }

        float px = 0.022f;
        // The negative Y scale turns the font's downward Y axis upward, at 0.022 block per font
        // unit.
        pose.scale(px, -px, px);
        float w1 = font.width(line1);
        float w2 = font.width(line2);
        float widest = Math.max(w1, w2);
        // For example, a widest line of 76 units gives a shrink of 0.5, so no line spans more than
        // 38 units, about 0.84 block.
        float shrink = widest > 38f ? 38f / widest : 1f;  // keep the text within the face
        pose.scale(shrink, shrink, 1f);

        // The x of minus half the width centres each line. A lone line at y -4 sits on the centre;
        // with two lines, y -10 and 1 put them above and below it.
        if (line2.isEmpty()) {
            font.drawInBatch(line1, -w1 / 2f, -4f, color, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, light);
        } else {
            font.drawInBatch(line1, -w1 / 2f, -10f, color, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, light);
            font.drawInBatch(line2, -w2 / 2f, 1f, color, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, light);
        }
        pose.popPose();
    }
}
