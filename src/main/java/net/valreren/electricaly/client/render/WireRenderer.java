package net.valreren.electricaly.client.render;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.api.SlotLayout;
import net.valreren.electricaly.client.wire.ClientWire;
import net.valreren.electricaly.client.wire.ClientWires;
import net.valreren.electricaly.item.PendingWire;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.power.WireEnd;

import org.jetbrains.annotations.Nullable;

/**
 * Draws every wire, the held tool's pending route and the slot nubs of the aimed device. Each
 * frame it also works out what the wire tool aims at; {@link DeviceOverlay} only displays that.
 */
public final class WireRenderer {
    private WireRenderer() {}

    /** How far along the view a cable can be picked, the same reach as the tool screen's. */
    private static final double PICK_RANGE = 8.0;
    /** Half the size of the cross drawn at each slot. */
    private static final double NUB = 0.06;

    @Nullable
    public static IElectricDevice targetDevice;
    @Nullable
    public static SlotHandle targetHandle;
    /** Whether the aimed slot already carries a wire. */
    public static boolean targetConnected;
    /** The cable under the crosshair when no slot is aimed. */
    @Nullable
    public static ClientWire targetWire;

    public static void render(RenderLevelStageEvent event) {
        // The event fires for many stages; drawing only at this one runs it once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        // No player or level, as on the title screen.
        if (mc.player == null || mc.level == null) return;
        ItemStack tool = heldTool(mc);
        // Targets are cleared and recomputed every frame, so DeviceOverlay always reads this
        // frame's aim.
        updateTargets(mc, tool);

        // Interpolates wire points between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Shifts world coordinates by the camera, so vertices are camera-relative.
        pose.translate(-camera.x, -camera.y, -camera.z);
        PoseStack.Pose last = pose.last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());

        for (ClientWire wire : ClientWires.get().all()) {
            // Wires past the near range are drawn through every other point; the last point is
            // always reached so the wire ends on its anchor.
            int step = wire.lod() == ClientWire.Lod.NEAR ? 1 : 2;
            int end = wire.pointCount() - 1;
            Vec3 prev = wire.point(0, partialTick);
            // i starts at step and is clamped to end: with 6 points and step 2 it draws 0-2, 2-4,
            // 4-5, then stops.
            for (int i = step; ; i += step) {
                Vec3 p = wire.point(Math.min(i, end), partialTick);
                segment(lines, last, prev, p, wire.wire.argb());
                prev = p;
                if (i >= end) break;
            }
        }

        if (!tool.isEmpty()) {
            PendingWire pending = WireToolItem.pending(tool);
            if (pending != null) {
                // A copy, so the live end is never added to the pending wire's own path.
                List<Vec3> path = new ArrayList<>(pending.path());
                path.add(liveEnd(mc));
                // floorMod keeps the index in range even for a negative stored colour; -1 picks
                // the last colour.
                int color = Wire.COLORS[Math.floorMod(WireToolItem.color(tool), Wire.COLORS.length)];
                for (int i = 1; i < path.size(); i++) segment(lines, last, path.get(i - 1), path.get(i), color);
            }
            if (targetDevice != null && mc.hitResult instanceof BlockHitResult hit) {
                for (SlotHandle handle : targetDevice.getSlotHandles(hit.getBlockPos(), hit.getDirection())) {
                    // The aimed slot is yellow, other inputs green and outputs gold, as in the overlay.
                    int color = handle.slot() == targetHandle.slot() ? 0xFFFFFF55
                            : handle.slot().isInput() ? 0xFF55FF55 : 0xFFFFAA00;
                    nub(lines, last, handle.position(), color);
                }
            }
        }

        // The pose is popped before flushing; the vertices already hold transformed positions.
        pose.popPose();
        // Line width is global render state. It is set just for this flush and reset to 1, so
        // other line drawing keeps the default.
        RenderSystem.lineWidth(2.5f);
        buffers.endBatch(RenderType.lines());
        RenderSystem.lineWidth(1f);
    }

    /** The wire tool in the main hand, else in the off hand, else an empty stack. */
    private static ItemStack heldTool(Minecraft mc) {
        // InteractionHand.values() is main hand first, then off hand.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = mc.player.getItemInHand(hand);
            if (stack.getItem() instanceof WireToolItem) return stack;
        }
        return ItemStack.EMPTY;
    }

    /** The device and slot under the crosshair, or failing a slot, the cable along the view. */
    private static void updateTargets(Minecraft mc, ItemStack tool) {
        targetDevice = null;
        targetHandle = null;
        targetConnected = false;
        targetWire = null;
        // Without the tool nothing is aimed and all targets stay cleared.
        if (tool.isEmpty()) return;
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            targetDevice = ElectricalyCapabilities.device(mc.level, hit.getBlockPos());
            if (targetDevice != null) {
                // The same pick the tool makes when it is used on the block.
                targetHandle = SlotLayout.nearest(targetDevice.getSlotHandles(hit.getBlockPos(), hit.getDirection()),
                        hit.getLocation());
                // Connected when any client wire has an end keyed to this device position and slot
                // id.
                targetConnected = targetHandle != null && connectedTo(targetDevice, targetHandle.slot().id()) != null;
            }
        }
        // A cable is picked only when no slot is aimed, including a device that yields no nearest
        // slot.
        if (targetHandle == null) {
            targetWire = ClientWires.get().pick(mc.player.getEyePosition(), mc.player.getViewVector(1f), PICK_RANGE);
        }
    }

    /** Where the pending wire would end now: the aimed slot, the aimed block face, or 3 blocks ahead. */
    private static Vec3 liveEnd(Minecraft mc) {
        if (targetHandle != null) return targetHandle.position();
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) return hit.getLocation();
        // 3 blocks from the eyes along the view.
        return mc.player.getEyePosition().add(mc.player.getViewVector(1f).scale(3));
    }

    /** Length of the pending route if it ended at {@code to}. */
    public static double pendingLength(PendingWire pending, Vec3 to) {
        List<Vec3> path = new ArrayList<>(pending.path());
        path.add(to);
        // The path includes to, so the last leg counts in the length.
        return Wire.pathLength(path);
    }

    /** The client wire at the device's slot, or null. */
    @Nullable
    public static Wire connectedTo(IElectricDevice device, String slotId) {
        WireEnd.SlotKey key = new WireEnd.SlotKey(device.getDevicePos(), slotId);
        for (ClientWire wire : ClientWires.get().all()) {
            // A linear scan over every client wire on each call.
            if (wire.wire.from().key().equals(key) || wire.wire.to().key().equals(key)) return wire.wire;
        }
        return null;
    }

    /** A small three-axis cross. */
    private static void nub(VertexConsumer lines, PoseStack.Pose last, Vec3 p, int color) {
        // Each arm is 2 × NUB = 0.12 blocks long.
        segment(lines, last, p.add(-NUB, 0, 0), p.add(NUB, 0, 0), color);
        segment(lines, last, p.add(0, -NUB, 0), p.add(0, NUB, 0), color);
        segment(lines, last, p.add(0, 0, -NUB), p.add(0, 0, NUB), color);
    }

    private static void segment(VertexConsumer lines, PoseStack.Pose last, Vec3 a, Vec3 b, int argb) {
        // RenderType.lines() reads the normal as the line direction to widen it on screen, so both
        // ends carry the same direction.
        Vec3 d = b.subtract(a).normalize();
        lines.addVertex(last, (float) a.x, (float) a.y, (float) a.z)
                .setColor(argb).setNormal(last, (float) d.x, (float) d.y, (float) d.z);
        lines.addVertex(last, (float) b.x, (float) b.y, (float) b.z)
                .setColor(argb).setNormal(last, (float) d.x, (float) d.y, (float) d.z);
    }
}
