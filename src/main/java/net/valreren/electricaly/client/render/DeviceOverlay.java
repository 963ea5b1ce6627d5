/*
 * Draws the wire tool's HUD only while the player holds that tool and no screen is open. The
 * looked-at device, slot, connection flag and cable come from static fields on WireRenderer and
 * the pending cable from the tool stack, so this layer shows whatever those last held. render
 * draws the crosshair hint first, then gathers panel lines (pending endpoint and length, a blank
 * separator, then describe's per-slot view) and sizes a right-hand box to the widest line.
 */
package net.valreren.electricaly.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.item.PendingWire;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.power.WireEnd;

/**
 * The wire tool's overlay layer. Two parts —
 *
 * <ul>
 *   <li>a <b>crosshair prompt</b> under the centre of the screen: what the
 *       device under the crosshair is (with its slot), and exactly what a
 *       right-click will do next given the tool state;</li>
 *   <li>a <b>readout panel</b> on the right: the held cable's pending
 *       endpoint and live length, then the full slot/usage/status view of the
 *       device under the crosshair.</li>
 * </ul>
 */
public final class DeviceOverlay implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Hidden while the HUD is toggled off or any screen is open, and when no player or level
        // exists yet.
        if (mc.player == null || mc.level == null || mc.options.hideGui || mc.screen != null) return;

        // The tool may be in either hand — the main hand wins.
        ItemStack tool = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        // The off hand is tried only when the main hand lacks the tool; holding it in neither
        // skips the whole layer.
        if (!(tool.getItem() instanceof WireToolItem)) tool = mc.player.getItemInHand(InteractionHand.OFF_HAND);
        if (!(tool.getItem() instanceof WireToolItem)) return;

        PendingWire pending = WireToolItem.pending(tool);
        IElectricDevice target = WireRenderer.targetDevice;
        SlotHandle handle = WireRenderer.targetHandle;

        // --- crosshair prompt -----------------------------------------
        renderCrosshairHint(g, mc, pending, target, handle, WireRenderer.targetConnected);

        // --- side panel -------------------------------------------------
        List<Component> lines = new ArrayList<>();

        if (pending != null) {
            // The source device can be missing, for instance when its block is gone; its name then
            // shows as a question mark.
            IElectricDevice source = ElectricalyCapabilities.device(mc.level, pending.pos());
            String deviceName = source == null ? "?" : source.getDeviceName().getString();
            lines.add(Component.translatable("overlay.electricaly.pending",
                    deviceName, SlotDef.nameOf(source, pending.slot())).withStyle(ChatFormatting.YELLOW));
            // The length is measured to the looked-at slot if any, else to the block face under
            // the crosshair, else to a point three blocks ahead of the eyes.
            Vec3 to;
            if (handle != null) to = handle.position();
            else if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
                to = hit.getLocation();
            else to = mc.player.getEyePosition().add(mc.player.getViewVector(1f).scale(3));
            double len = WireRenderer.pendingLength(pending, to);
            // The limit depends on the source position and, when a device is targeted, that
            // device's position; with no target it gets null.
            int limit = WireToolItem.wireLimit(mc.level, pending.pos(), target == null ? null : target.getDevicePos());
            // Shown to one decimal and turned red past the limit: a length of 12.34 against a
            // limit of 10 reads 12.3 in red.
            lines.add(Component.translatable("overlay.electricaly.length",
                    String.format("%.1f", len), limit, WireToolItem.cableCost(len))
                    .withStyle(len > limit ? ChatFormatting.RED : ChatFormatting.GRAY));
        }

        if (target != null) {
            // The blank line separates the cable block from the device block only when both are
            // present.
            if (!lines.isEmpty()) lines.add(Component.empty());
            describe(mc, target, handle, lines);
        }
        // With nothing to list, no panel background is drawn.
        if (lines.isEmpty()) return;

        int width = 0;
        for (Component line : lines) width = Math.max(width, mc.font.width(line));
        // Lines are 11 px apart; x leaves a 12 px right margin and y centres the block, so five
        // lines on a 240 px tall screen start at 120 - 55/2 = 93 with integer division.
        int x = g.guiWidth() - width - 12;
        int y = g.guiHeight() / 2 - lines.size() * 11 / 2;
        // The translucent background pads 5 px around the text; the second fill is a 2 px strip
        // along its left edge.
        g.fill(x - 5, y - 5, x + width + 5, y + lines.size() * 11 + 3, 0x90000000);
        g.fill(x - 5, y - 5, x - 3, y + lines.size() * 11 + 3, 0xFFE8C22E); // the accent tag
        for (Component line : lines) {
            g.drawString(mc.font, line, x, y, 0xFFFFFF, true);
            y += 11;
        }
    }

    /**
     * Up to two centred lines under the crosshair: what is under it, and what a
     * right-click will do. Crouching switches the second line to the cut or
     * cancel action.
     */
    private static void renderCrosshairHint(GuiGraphics g, Minecraft mc, PendingWire pending,
                                            IElectricDevice target, SlotHandle handle, boolean connected) {
        Component head = null;
        Component action;
        boolean sneak = mc.player.isShiftKeyDown();
        if (target != null && handle != null) {
            SlotDef slot = handle.slot();
            head = Component.empty()
                    .append(Component.literal(slot.isInput() ? "\u25cf " : "\u25cf ")
                            .withStyle(slot.isInput() ? ChatFormatting.GREEN : ChatFormatting.GOLD))
                    .append(slot.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(target.getDeviceName().copy().withStyle(ChatFormatting.AQUA));
            // Sneaking takes precedence, so a crouching player sees cut or nothing-to-cut even
            // with a cable pending.
            if (sneak) {
                action = Component.translatable(connected ? "hint.electricaly.cut"
                        : "hint.electricaly.nothing_to_cut");
            } else if (connected) {
                action = Component.translatable("hint.electricaly.occupied");
            } else if (pending == null) {
                action = Component.translatable("hint.electricaly.start");
            } else {
                // In > out only; out > out and in > in are dead ends.
                boolean ok = pendingIsOutput(mc, pending) != slot.isOutput();
                // The argument names the kind opposite to the looked-at slot: an output for an
                // input slot, an input for an output slot.
                action = Component.translatable(ok ? "hint.electricaly.connect" : "hint.electricaly.same_type",
                        Component.translatable(slot.isInput() ? "hint.electricaly.an_output"
                                : "hint.electricaly.an_input"));
                if (!ok) action = action.copy().withStyle(ChatFormatting.RED);
            }
        } else if (pending != null) {
            // With a cable pending but no slot under the crosshair, crouching picks the cancel
            // hint and standing picks the bend hint.
            action = Component.translatable(sneak ? "hint.electricaly.cancel" : "hint.electricaly.bend");
        } else if (WireRenderer.targetWire != null) {
            // Pointing at a cable: it can be edited.
            Wire w = WireRenderer.targetWire.wire;
            // Slack is shown as a rounded percentage, so 0.254 reads 25.
            head = Component.translatable("hint.electricaly.wire_title",
                    WireToolItem.colorName(w.color()),
                    Math.round(w.slack() * 100.0f)).withStyle(ChatFormatting.WHITE);
            action = Component.translatable("hint.electricaly.wire_edit");
        } else {
            action = Component.translatable("hint.electricaly.idle");
        }

        int x = g.guiWidth() / 2;
        // The hint sits 14 px below screen centre, and the action line moves down 11 px when a
        // head line is present.
        int y = g.guiHeight() / 2 + 14;
        if (head != null) {
            g.drawCenteredString(mc.font, head, x, y, 0xFFFFFF);
            y += 11;
        }
        // The style operator fills in yellow only where no colour is set, so the red mismatch line
        // keeps its red.
        g.drawCenteredString(mc.font, action.copy()
                .withStyle((UnaryOperator<Style>) s -> s.getColor() == null ? s.withColor(ChatFormatting.YELLOW) : s),
                x, y, 0xFFFFFF);
    }

    /**
     * Returns false when the source device or its slot cannot be found.
     */
    private static boolean pendingIsOutput(Minecraft mc, PendingWire pending) {
        IElectricDevice source = ElectricalyCapabilities.device(mc.level, pending.pos());
        SlotDef slot = source == null ? null : source.getSlot(pending.slot());
        return slot != null && slot.isOutput();
    }

    /** Every slot of the looked-at device: direction, value, and who it is wired to. */
    private static void describe(Minecraft mc, IElectricDevice device, SlotHandle looked, List<Component> lines) {
        lines.add(device.getDeviceName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        for (SlotDef slot : device.getSlots()) {
            boolean input = slot.isInput();
            int value = input ? device.getInput(slot.id()) : device.getOutput(slot.id());
            Wire wire = WireRenderer.connectedTo(device, slot.id());
            // The slot under the crosshair is matched by reference and its name highlighted in
            // yellow.
            boolean focused = looked != null && looked.slot() == slot;
            // The arrow says where the current flows at this slot: in the
            // device from an input, out of the device from an output.
            Component arrow = Component.literal(input ? "\u2192 " : "\u2190 ")
                    .withStyle(input ? ChatFormatting.GREEN : ChatFormatting.GOLD);
            MutableComponent line = Component.empty().append(arrow)
                    .append(slot.displayName().copy().withStyle(focused ? ChatFormatting.YELLOW : ChatFormatting.WHITE))
                    .append(Component.literal(": " + value + " W").withStyle(value > 0 ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
            if (wire != null) {
                // If this slot is the wire's from end, the far end is to; otherwise from is taken
                // as the far end.
                WireEnd far = wire.from().pos().equals(device.getDevicePos())
                        && wire.from().slot().equals(slot.id()) ? wire.to() : wire.from();
                IElectricDevice other = ElectricalyCapabilities.device(mc.level, far.pos());
                // An unresolved far device is shown by its coordinates, such as 10, 64, -3.
                String otherName = other == null ? posText(far.pos()) : other.getDeviceName().getString();
                line.append(Component.literal("  \u21c4 " + otherName).withStyle(ChatFormatting.DARK_AQUA));
            } else {
                line.append(Component.literal("  \u00b7").withStyle(ChatFormatting.DARK_GRAY));
            }
            lines.add(line);
        }
        int usage = device.getUsage();
        // Device block entities always show usage with their demand; other devices show usage only
        // when it is above zero.
        if (device instanceof DeviceBlockEntity be) {
            lines.add(Component.translatable("overlay.electricaly.usage", usage, be.getDemand())
                    .withStyle(ChatFormatting.GRAY));
        } else if (usage > 0) {
            lines.add(Component.translatable("overlay.electricaly.usage_only", usage)
                    .withStyle(ChatFormatting.GRAY));
        }
        // The device's own status lines (see IElectricDevice.appendStatus).
        List<Component> status = new ArrayList<>();
        device.appendStatus(status);
        // Each status line is copied before greying, so the components the device returned are not
        // restyled.
        for (Component s : status) lines.add(s.copy().withStyle(ChatFormatting.GRAY));
    }

    private static String posText(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}
