package net.valreren.electricaly.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.api.SlotLayout;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModItems;

import org.jetbrains.annotations.Nullable;

/**
 * Tool for drawing wires between device slots.
 *
 * <p>Right-click a slot to start a wire, click other blocks to add bends, and right-click a second
 * slot to finish it. Shift-clicking a slot removes its wire; shift-clicking elsewhere removes the last
 * bend or cancels. Right-clicking the air without a pending wire opens the wire configuration screen.
 * The color, the slack and the in-progress wire are stored on the stack.</p>
 *
 * <h3>Per-slot rules</h3>
 * <ul>
 *   <li><b>One wire per slot.</b> A slot that already carries a wire cannot start or end another one.</li>
 *   <li><b>Opposite types only.</b> Two slots of the same type cannot be connected.</li>
 *   <li><b>Length limit.</b> The greater of the server config and the connected devices' own caps.</li>
 *   <li><b>Cables required.</b> Outside creative mode, wires cost cables according to their length.</li>
 * </ul>
 */
public class WireToolItem extends Item {

    public WireToolItem(Properties properties) {
        // Limited to one per stack because each stack holds its own pending wire and settings.
        super(properties.stacksTo(1));
    }

    // ------------------------------------------------------------------ state accessors

    @Nullable
    public static PendingWire pending(ItemStack stack) {
        return stack.get(ModComponents.PENDING_WIRE.get());
    }

    /** The active color index; 0 when unset. */
    public static int color(ItemStack stack) {
        Integer c = stack.get(ModComponents.WIRE_COLOR.get());
        return c == null ? 0 : c;
    }

    /** The slack percent for new wires, clamped to 0..100; 25 when unset. */
    public static int slackPercent(ItemStack stack) {
        Integer v = stack.get(ModComponents.WIRE_SLACK.get());
        // Stored values outside 0..100 are clamped when read rather than when written, so any
        // stored value is safe to use.
        return v == null ? 25 : Math.max(0, Math.min(100, v));
    }

    // ------------------------------------------------------------------ drawing

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;

        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        IElectricDevice device = ElectricalyCapabilities.device(level, pos);
        PendingWire pending = pending(stack);

        if (device != null) {
            // Hit a device: pick the slot nearest to the click.
            List<SlotHandle> handles = device.getSlotHandles(pos, context.getClickedFace());
            SlotHandle handle = SlotLayout.nearest(handles, context.getClickLocation());
            // Returning PASS when no slot is found leaves the click to the block's own
            // interaction.
            if (handle == null) return InteractionResult.PASS;     // no slot here: let the block handle it
            // The client only reports success so the hand swings; all state changes happen on the
            // server.
            if (level.isClientSide) return InteractionResult.SUCCESS; // the server decides
            clickSlot((ServerLevel) level, player, stack, device, handle, pending);
            return InteractionResult.CONSUME;
        }

        if (pending != null) {
            if (level.isClientSide) return InteractionResult.SUCCESS; // the server decides
            if (player.isSecondaryUseActive()) {
                // Shift-click on a non-device block: remove the last bend, or cancel if there is none.
                if (pending.points().isEmpty()) {
                    stack.remove(ModComponents.PENDING_WIRE.get());
                    say(player, "message.electricaly.wire_cancelled");
                } else {
                    stack.set(ModComponents.PENDING_WIRE.get(), pending.withoutLastPoint());
                    say(player, "message.electricaly.point_removed");
                }
                return InteractionResult.CONSUME;
            }
            // At the cap, further bends are refused but the pending wire stays, so the player can
            // still finish or remove bends.
            if (pending.points().size() >= Config.MAX_WIRE_POINTS.get()) {
                say(player, "message.electricaly.too_many_points");
                return InteractionResult.CONSUME;
            }
            // Add a bend, lifted slightly off the clicked face so the wire does not sit inside the block surface.
            Direction face = context.getClickedFace();
            // The offset of 0.06 is applied along the face normal. For example, clicking the top
            // face at y = 65.0 places the bend at y = 65.06.
            Vec3 point = context.getClickLocation().add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.06));
            PendingWire next = pending.withPoint(point);
            // Only the start device is known while bending, so the limit here can be lower than
            // the one applied when the wire is finished.
            int limit = wireLimit(level, pending.pos(), null);
            // The wire is checked with the new bend included, so a bend that would push the path
            // over the limit is refused and the stack keeps its old state.
            if (Wire.pathLength(next.path()) > limit) {
                say(player, "message.electricaly.wire_too_long", limit);
                return InteractionResult.CONSUME;
            }
            stack.set(ModComponents.PENDING_WIRE.get(), next);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 0.5f, 1.6f);
            say(player, "message.electricaly.point_added", next.points().size());
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    private void clickSlot(ServerLevel level, Player player, ItemStack stack,
                           IElectricDevice device, SlotHandle handle, @Nullable PendingWire pending) {
        PowerNetwork network = PowerNetwork.get(level);
        BlockPos devicePos = device.getDevicePos();
        SlotDef slot = handle.slot();
        if (!level.mayInteract(player, devicePos)) {
            say(player, "message.electricaly.no_permission");
            return;
        }
        Wire existing = network.wireAt(devicePos, slot.id());

        if (player.isSecondaryUseActive()) {
            // Shift + slot: remove the wire and refund its cables.
            if (existing == null) {
                say(player, "message.electricaly.no_wire", slot.displayName());
            } else {
                network.removeWire(existing.id());
                refund(level, player, existing);
                level.playSound(null, devicePos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS, 0.6f, 1.4f);
                say(player, "message.electricaly.wire_removed", slot.displayName());
            }
            return;
        }

        if (existing != null) {
            say(player, "message.electricaly.slot_occupied", slot.displayName());
            return;
        }
        if (pending == null) {
            // Start a wire at this slot.
            stack.set(ModComponents.PENDING_WIRE.get(),
                    new PendingWire(devicePos, slot.id(), handle.position(), List.of()));
            level.playSound(null, devicePos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.5f, 1.5f);
            say(player, "message.electricaly.wire_started", device.getDeviceName(), slot.displayName());
            return;
        }

        // Finish the wire at this slot, provided the starting slot still exists.
        IElectricDevice first = ElectricalyCapabilities.device(level, pending.pos());
        // The starting slot is looked up again by id because the device may have been broken or
        // changed its slots while the wire was pending.
        SlotDef firstSlot = first == null ? null : first.getSlot(pending.slot());
        if (first == null || firstSlot == null) {
            stack.remove(ModComponents.PENDING_WIRE.get()); // the starting device or slot is gone
            say(player, "message.electricaly.wire_lost");
            return;
        }
        // Clicking the starting slot again ends the wire without connecting anything, because a
        // wire cannot go from a slot back to itself.
        if (pending.pos().equals(devicePos) && pending.slot().equals(slot.id())) {
            stack.remove(ModComponents.PENDING_WIRE.get());
            say(player, "message.electricaly.wire_cancelled");
            return;
        }
        if (firstSlot.type() == slot.type()) {
            say(player, "message.electricaly.same_type");
            return;
        }
        // Checked again at finish time because another wire may have been attached to the starting
        // slot since this one was started; the pending wire is dropped, since it can no longer be
        // completed.
        if (network.wireAt(pending.pos(), pending.slot()) != null) {
            stack.remove(ModComponents.PENDING_WIRE.get());
            say(player, "message.electricaly.slot_occupied", firstSlot.displayName());
            return;
        }
        // The pending path runs from the start anchor through the bends; appending this slot's
        // position gives the full route whose length is charged and checked.
        List<Vec3> path = new ArrayList<>(pending.path());
        path.add(handle.position());
        double length = Wire.pathLength(path);
        // Both ends count here, so a device with a larger cap at either end raises the limit; the
        // bend check during drawing only knows the start device.
        int limit = wireLimit(level, pending.pos(), devicePos);
        if (length > limit) {
            say(player, "message.electricaly.wire_too_long", limit);
            return;
        }

        // Charge cables for the length; creative players pay nothing.
        int cables = cableCost(length);
        if (!player.isCreative() && cables > 0) {
            if (!consumeCables(player, cables)) {
                say(player, "message.electricaly.need_cables", cables);
                return;
            }
        }
        // Orient the wire from the output slot to the input slot.
        WireEnd firstEnd = new WireEnd(pending.pos(), pending.slot(), pending.anchor());
        WireEnd secondEnd = new WireEnd(devicePos, slot.id(), handle.position());
        WireEnd from;
        WireEnd to;
        List<Vec3> points = pending.points();
        // Wires are stored output-to-input regardless of which end the player clicked first; the
        // type check above ensures one end is an output.
        if (firstSlot.isOutput()) {
            from = firstEnd;
            to = secondEnd;
        } else {
            from = secondEnd;
            to = firstEnd;
            // Reversing the endpoints means reversing the bends too.
            List<Vec3> reversed = new ArrayList<>(points);
            Collections.reverse(reversed);
            points = reversed;
        }
        // Slack is stored as a percent on the stack and passed as a fraction, so the default of 25
        // becomes 0.25.
        network.addWire(from, to, points, color(stack), slackPercent(stack) / 100f);

        stack.remove(ModComponents.PENDING_WIRE.get());
        level.playSound(null, devicePos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.7f, 1.0f);
        say(player, "message.electricaly.wire_connected", String.format("%.1f", length));
    }

    // ------------------------------------------------------------------ air click

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        PendingWire pending = pending(stack);
        if (player.isSecondaryUseActive()) {
            // Shift + air: abandon a pending wire outright.
            if (pending != null && !level.isClientSide()) {
                stack.remove(ModComponents.PENDING_WIRE.get());
                say(player, "message.electricaly.wire_cancelled");
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // The screen only opens on the client and only when no wire is pending, so a right-click
        // in the air never discards work in progress.
        if (pending == null && level.isClientSide()) {
            // No wire in progress: open the configuration screen.
            ClientHooks.openWireToolScreen(stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    // ------------------------------------------------------------------ helpers / tooltip

    public static Component colorName(int color) {
        // floorMod keeps any stored index, including a negative one, within the color table. For
        // example, with 16 colors an index of -1 maps to 15.
        return Component.translatable("color.electricaly.wire_" + Math.floorMod(color, Wire.COLORS.length));
    }

    /** The number of cables a wire of this length costs. */
    public static int cableCost(double length) {
        int perCable = Config.BLOCKS_PER_CABLE.get();
        // A zero or negative setting turns cable cost off entirely, so every caller sees a cost of
        // 0.
        if (perCable <= 0) return 0; // cable cost disabled
        // Any wire costs at least one cable, even a very short one. For example, with 4 blocks per
        // cable a 9.2-block wire costs ceil(2.3) = 3 cables, and a 0.5-block wire costs 1.
        return Math.max(1, (int) Math.ceil(length / perCable));
    }

    /** Consumes {@code count} cables from the main inventory if enough are available. */
    private static boolean consumeCables(Player player, int count) {
        // Counts first so that nothing is taken unless the whole amount is there; a shortfall
        // never leaves the player with a partly consumed stack.
        int have = 0;
        // Only the main inventory is searched; cables in the offhand or armor slots do not count.
        for (ItemStack s : player.getInventory().items) {
            if (s.is(ModItems.CABLE.get())) have += s.getCount();
        }
        if (have < count) return false;
        int remaining = count;
        for (ItemStack s : player.getInventory().items) {
            if (remaining <= 0) break;
            if (s.is(ModItems.CABLE.get())) {
                int take = Math.min(remaining, s.getCount());
                s.shrink(take);
                remaining -= take;
            }
        }
        return true;
    }

    public static int wireLimit(Level level, BlockPos a, @Nullable BlockPos b) {
        int limit = Config.MAX_WIRE_LENGTH.get();
        IElectricDevice first = ElectricalyCapabilities.device(level, a);
        if (first != null) limit = Math.max(limit, first.maxWireLength());
        if (b != null) {
            IElectricDevice second = ElectricalyCapabilities.device(level, b);
            if (second != null) limit = Math.max(limit, second.maxWireLength());
        }
        return limit;
    }

    private static void refund(ServerLevel level, Player player, Wire wire) {
        if (player.isCreative()) return; // creative players paid nothing
        // The refund is recomputed from the current config and the wire's stored length, so it can
        // differ from what was paid if the blocks-per-cable setting has changed since then.
        int cables = cableCost(wire.length());
        if (cables <= 0) return;
        ItemStack refund = new ItemStack(ModItems.CABLE.get(), cables);
        // Whatever does not fit in the inventory is dropped at the player's feet, so refunded
        // cables are never lost.
        if (!player.getInventory().add(refund)) {
            Block.popResource(level, player.blockPosition(), refund);
        }
    }

    /** Drops all the cables spent on the given wires. */
    public static void dropWires(ServerLevel level, List<Wire> wires, BlockPos pos) {
        dropWires(level, wires, pos, 1f);
    }

    /** Drops {@code fraction} of the cables spent on the given wires. */
    public static void dropWires(ServerLevel level, List<Wire> wires, BlockPos pos, float fraction) {
        // This matches the disabled case in cableCost, which would yield 0 for every wire anyway;
        // returning early skips the loop.
        if (Config.BLOCKS_PER_CABLE.get() <= 0) return;
        int total = 0;
        for (Wire wire : wires) {
            // Rounding is done per wire, so with a fraction of 0.5 three wires costing 1 cable
            // each drop 3 cables rather than 2, since Math.round(0.5) is 1.
            total += Math.round(cableCost(wire.length()) * fraction);
        }
        while (total > 0) { // drop in stacks of at most 64
            int n = Math.min(64, total);
            Block.popResource(level, pos, new ItemStack(ModItems.CABLE.get(), n));
            total -= n;
        }
    }

    private static void say(Player player, String key, Object... args) {
        // Passing true sends the message to the action bar instead of the chat.
        player.displayClientMessage(Component.translatable(key, args), true);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.color", colorName(color(stack)))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.slack", slackPercent(stack))
                .withStyle(ChatFormatting.GRAY));
        PendingWire pending = pending(stack);
        if (pending != null) {
            tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.pending", pending.points().size())
                    .withStyle(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.help1").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.help2").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.electricaly.wire_tool.help3").withStyle(ChatFormatting.DARK_GRAY));
    }
}
