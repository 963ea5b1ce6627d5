/*
 * Draws a guide template as a small 3D model inside a GUI rectangle. Mouse drag and scroll move
 * the camera, and the model spins by itself after 2.5 s with no input. The constructor adds four
 * shaft pieces above each pylon core to the part list, then finds the bounding box center and
 * largest side, which render uses to center the model and fit it to the rectangle. Each frame
 * draws every part's block model, plus the block entity renderer for parts whose block makes one.
 * It then draws the template's wires between slot positions reported by those same cached block
 * entities.
 */
package net.valreren.electricaly.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.MultiblockPartBlock;
import net.valreren.electricaly.item.GuideTemplates;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a {@link GuideTemplates.Template} as a rotating 3D preview
 * with its wires drawn as sagging curves.
 *
 * <p>Block entities the template uses are instantiated on demand so
 * their renderers draw in the preview.
 */
public final class TemplateView {
    private final GuideTemplates.Template template;
    /**
     * Holds the template parts plus the generated pylon shaft pieces. The bounds, render and
     * anchor all read this list rather than template.parts().
     */
    private final List<GuideTemplates.Part> parts = new ArrayList<>();
    /**
     * Block entities are made on demand, one per position, and reused across frames, so the
     * renderers and the wire anchors see the same instance.
     */
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Vec3 center;
    /**
     * The largest side of the bounding box in blocks, never below 1. It is the size that render
     * fits to the viewport.
     */
    private final double extent;

    private float yaw = -35;
    private float pitch = 28;
    private float zoom = 1.0f;
    /**
     * Both are Util.getMillis() times. lastInteraction decides when auto-rotation starts, and
     * lastFrame gives the time that each rotation step is scaled by.
     */
    private long lastInteraction;
    private long lastFrame;

    public TemplateView(GuideTemplates.Template template) {
        this.template = template;
        for (GuideTemplates.Part part : template.parts()) {
            parts.add(part);
            // Pylons are multiblocks: show the full column above the
            // core in previews.
            if (part.state().is(ModBlocks.PYLON.get())) {
                BlockState shaft =
                        ModBlocks.PYLON_PART.get().defaultBlockState()
                                .setValue(MultiblockPartBlock.FACING,
                                        part.state().getValue(MultiblockPartBlock.FACING));
                // The shaft pieces copy the core's FACING. i runs from 1 to 4: the three lower
                // pieces get PART 1 and the top one gets PART 2.
                for (int i = 1; i < 5; i++) {
                    int role = i == 4 ? 2 : 1; // the top part is a different piece
                    parts.add(new GuideTemplates.Part(part.pos().above(i),
                            shaft.setValue(MultiblockPartBlock.PART, role)));
                }
            }
        }

        // The bounds start inverted so that the first part sets them. Each block covers [p, p+1),
        // hence the +1 on the maxima, so a single block at 0,0,0 gives center (0.5, 0.5, 0.5) and
        // extent 1.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for (GuideTemplates.Part part : parts) {
            BlockPos p = part.pos();
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX() + 1);
            maxY = Math.max(maxY, p.getY() + 1);
            maxZ = Math.max(maxZ, p.getZ() + 1);
        }
        center = new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
        // With no parts, the inverted bounds give a span of negative infinity and a center of 0,
        // and this max turns the extent into 1.
        extent = Math.max(1, Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ)));
        lastFrame = lastInteraction = Util.getMillis();
    }

    public GuideTemplates.Template template() {
        return template;
    }

    /**
     * Gives 0.8° of yaw per pixel dragged sideways and 0.6° of pitch per pixel up or down. Pitch
     * stays between -10 and 80, so the view never goes over the top.
     */
    public void drag(double dx, double dy) {
        yaw += (float) dx * 0.8f;
        pitch = Mth.clamp(pitch + (float) dy * 0.6f, -10, 80);
        lastInteraction = Util.getMillis();
    }

    public void zoom(double delta) {
        // Each scroll step multiplies by 1.15 or by 1/1.15 ≈ 0.8696, so one step in and one out
        // undo each other. The result stays between 0.4 and 3.
        zoom = Mth.clamp(zoom * (delta > 0 ? 1.15f : 0.86956525f), 0.4f, 3f);
        lastInteraction = Util.getMillis();
    }

    /** Renders the model into the given screen rectangle. */
    public void render(GuiGraphics graphics, int x, int y, int width, int height) {
        long now = Util.getMillis();
        // After 2.5 s with no drag or zoom, yaw grows by 0.012° per elapsed millisecond, which is
        // 12° per second at any frame rate. lastFrame is updated every frame, so the first idle
        // frame only adds the time since the frame before it.
        if (now - lastInteraction > 2500) {
            yaw += (now - lastFrame) * 0.012f; // idle auto-rotate
        }
        lastFrame = now;

        Minecraft mc = Minecraft.getInstance();
        // Fits the largest side into the rectangle with a 15% margin. For example, a 200×120 area
        // with extent 4 and zoom 1 gives min(200, 204) / 4.6 ≈ 43.5 px per block.
        float scale = (float) (Math.min(width, height * 1.7) / (extent * 1.15) * zoom);

        graphics.enableScissor(x, y, x + width, y + height);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Moves the origin to the rectangle's middle, pushed down by 8% of the scaled extent. The
        // negative y scale on the next line flips the world's upward y onto the GUI's downward y.
        pose.translate(x + width / 2.0, y + height / 2.0 + extent * scale * 0.08, 300);
        pose.scale(scale, -scale, scale);
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        // The vertex transforms apply from the bottom up: center at the origin, then yaw, then
        // pitch, then scale, so the model turns around its own center.
        pose.translate(-center.x, -center.y, -center.z);

        Lighting.setupFor3DItems();
        MultiBufferSource.BufferSource buffers = graphics.bufferSource();
        for (GuideTemplates.Part part : parts) {
            pose.pushPose();
            pose.translate(part.pos().getX(), part.pos().getY(), part.pos().getZ());
            mc.getBlockRenderer().renderSingleBlock(part.state(), pose, buffers,
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            BlockEntity be = blockEntity(part);
            if (be != null) {
                // These block entities are made outside the world. If one renderer throws, only
                // that entity's extra drawing is skipped for this frame and the rest of the
                // preview still draws.
                try {
                    mc.getBlockEntityRenderDispatcher().renderItem(be, pose, buffers,
                            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                }
                catch (RuntimeException ignored) {
                }
            }
            pose.popPose();
        }
        // Flushes the block geometry before the wires are queued. drawWires flushes the line type
        // on its own so its wider line width applies only to the wires.
        buffers.endBatch();
        drawWires(pose, buffers);
        pose.popPose();
        graphics.disableScissor();
    }

    /** Draws each wire as line segments sagging below the straight line
     *  between its anchors, in the wire's color. The sag is a fixed
     *  visual approximation of a slackened cable. */
    private void drawWires(PoseStack pose, MultiBufferSource.BufferSource buffers) {
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        PoseStack.Pose last = pose.last();
        for (GuideTemplates.Link link : template.wires()) {
            Vec3 a = anchor(link.from(), link.fromSlot());
            Vec3 b = anchor(link.to(), link.toSlot());
            if (a == null || b == null) {
                continue;
            }
            // floorMod wraps any stored index, including negative ones, into the palette. With n
            // colors, -1 becomes n - 1.
            int color = Wire.COLORS[Math.floorMod(link.color(), Wire.COLORS.length)];
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int bl = color & 0xFF;

            // Sag grows by 0.12 per block of distance, up to 0.35, so anchors 2 blocks apart sag
            // 0.24 and anchors 5 apart sag 0.35. Subtracting sin(tπ)·sag gives no drop at either
            // anchor and the full drop at the midpoint.
            double sag = Math.min(0.35, a.distanceTo(b) * 0.12);
            int segments = 10;
            Vec3 prev = a;
            for (int i = 1; i <= segments; i++) {
                double t = (double) i / segments;
                Vec3 p = a.lerp(b, t).subtract(0, Math.sin(t * Math.PI) * sag, 0);
                // The line render type takes each segment's direction as the vertex normal, so
                // both ends of a segment share it.
                Vec3 d = p.subtract(prev).normalize();
                lines.addVertex(last, (float) prev.x, (float) prev.y, (float) prev.z)
                        .setColor(r, g, bl, 255).setNormal(last, (float) d.x, (float) d.y, (float) d.z);
                lines.addVertex(last, (float) p.x, (float) p.y, (float) p.z)
                        .setColor(r, g, bl, 255).setNormal(last, (float) d.x, (float) d.y, (float) d.z);
                prev = p;
            }
        }
        // The wider width is set only for this flush and then put back to 1.
        RenderSystem.lineWidth(2.5f);
        buffers.endBatch(RenderType.lines());
        RenderSystem.lineWidth(1f);
    }

    @Nullable
    private Vec3 anchor(BlockPos pos, String slot) {
        GuideTemplates.Part part = null;
        for (GuideTemplates.Part p : parts) {
            if (p.pos().equals(pos)) {
                part = p;
                break;
            }
        }
        if (part == null) {
            return null;
        }
        BlockEntity be = blockEntity(part);
        if (!(be instanceof IElectricDevice device)) {
            return null;
        }
        for (SlotHandle handle : device.getSlotHandles(pos, null)) {
            if (handle.slot().id().equals(slot)) {
                return handle.position();
            }
        }
        return null;
    }

    @Nullable
    private BlockEntity blockEntity(GuideTemplates.Part part) {
        if (!(part.state().getBlock() instanceof EntityBlock eb)) {
            return null;
        }
        return blockEntities.computeIfAbsent(part.pos(), pos -> {
            BlockEntity be = eb.newBlockEntity(pos, part.state());
            if (be != null && Minecraft.getInstance().level != null) {
                be.setLevel(Minecraft.getInstance().level);
            }
            return be;
        });
    }
}
