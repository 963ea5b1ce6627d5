/*
 * Registers the mod's payloads under the "electricaly" namespace at version "1" and handles the
 * ones sent to the server. Each handler defers its work with enqueueWork so it runs on the main
 * thread. Each server-side handler first drops packets whose sender is not a ServerPlayer. The
 * property, sign and code handlers also require a loaded position within 64 blocks (squared
 * distance 4096) before touching the block entity. Work is then passed on to the device, sign,
 * code receiver, wire network or RemoteViewSessions. Payloads sent to the client are handed
 * straight to ClientHooks.
 */
package net.valreren.electricaly.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;
import net.valreren.electricaly.blockentity.drone.DroneTerminalBlockEntity;
import net.valreren.electricaly.blockentity.input.CodeReceiver;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.RemoteViewSessions;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModComponents;

/** Registers the mod's network payloads and routes them to the right handlers. */
public final class ModPayloads {
    private ModPayloads() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("electricaly").versioned("1");

        registrar.playToServer(DevicePropertyPayload.TYPE, DevicePropertyPayload.STREAM_CODEC,
                ModPayloads::handleProperty);
        registrar.playToServer(CodeEntryPayload.TYPE, CodeEntryPayload.STREAM_CODEC, ModPayloads::handleCode);
        registrar.playToServer(WireStylePayload.TYPE, WireStylePayload.STREAM_CODEC, ModPayloads::handleWireStyle);
        registrar.playToServer(SignTextPayload.TYPE, SignTextPayload.STREAM_CODEC, ModPayloads::handleSignText);

        // Each payload sent to the client goes to ClientHooks inside enqueueWork, so the
        // client-side code runs on the client's main thread rather than the network thread.
        registrar.playToClient(WireSyncPayload.TYPE, WireSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.handleWireSync(payload)));
        registrar.playToServer(RemoteViewPayload.TYPE, RemoteViewPayload.STREAM_CODEC, ModPayloads::handleRemoteView);
        registrar.playToServer(RemoteControlPayload.TYPE, RemoteControlPayload.STREAM_CODEC,
                ModPayloads::handleRemoteControl);
        registrar.playToClient(RemoteTargetsPayload.TYPE, RemoteTargetsPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.openTerminal(payload)));
        registrar.playToClient(RemoteViewStartPayload.TYPE, RemoteViewStartPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.handleRemoteView(payload)));
    }

    private static void handleRemoteView(RemoteViewPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Connect: start a remote view session for the chosen target.
            if (payload.connect()) {
                RemoteViewSessions.start(
                        player, payload.terminal(), payload.kind(), payload.entityId(), payload.pos());
                return;
            }
            // Refresh sends the terminal's target list back to a nearby player;
            // any other kind ends the player's session.
            if (payload.kind() == RemoteViewPayload.KIND_REFRESH) {
                // A refresh is answered only for a powered drone terminal within 8 blocks of the
                // player (squared distance 64), a much tighter limit than the 4096 used elsewhere.
                // If any check fails, the request gets no reply.
                if (player.level().getBlockEntity(payload.terminal())
                        instanceof DroneTerminalBlockEntity terminal
                        && terminal.isPowered()
                        && player.distanceToSqr(payload.terminal().getCenter()) <= 64) {
                    PacketDistributor.sendToPlayer(player,
                            new RemoteTargetsPayload(payload.terminal(), terminal.listTargets()));
                }
            } else {
                // When connect is false, every kind except KIND_REFRESH ends the session,
                // including KIND_DISCONNECT (-1).
                RemoteViewSessions.stop(player, true);
            }
        });
    }

    private static void handleRemoteControl(RemoteControlPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                RemoteViewSessions.control(player, payload);
            }
        });
    }

    private static void handleProperty(DevicePropertyPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            BlockPos pos = payload.pos();
            // The loaded and distance checks run first, so getBlockEntity is only reached for
            // loaded positions within 64 blocks.
            if (!player.level().isLoaded(pos) || player.distanceToSqr(pos.getCenter()) > 64 * 64) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            // Only the device's declared properties, plus "running", may be set.
            if (blockEntity instanceof DeviceBlockEntity device
                    && device.canConfigure(player)
                    && (device.getProperties().stream()
                            .anyMatch(def -> def.id().equals(payload.property()))
                    || payload.property().equals("running"))) {
                // The value reaches setProperty exactly as it was sent. The id match uses
                // String.equals, so it is exact and case-sensitive.
                device.setProperty(payload.property(), payload.value());
            }
        });
    }

    private static void handleSignText(SignTextPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            BlockPos pos = payload.pos();
            if (!player.level().isLoaded(pos) || player.distanceToSqr(pos.getCenter()) > 64 * 64) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            // Besides being a LedSignBlockEntity, the target must accept the player through
            // canConfigure before both lines are replaced.
            if (blockEntity instanceof LedSignBlockEntity sign
                    && sign.canConfigure(player)) {
                sign.setText(payload.line1(), payload.line2());
            }
        });
    }

    private static void handleWireStyle(WireStylePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // floorMod wraps any colour index into the palette, negative ones included. If COLORS
            // had 16 entries, -1 would become 15 and 17 would become 1.
            int color = Math.floorMod(payload.color(), Wire.COLORS.length);
            // Slack is clamped to 0..100 percent, so 150 becomes 100 and -5 becomes 0. It is
            // scaled to a fraction only when passed to updateWire.
            int slack = Math.max(0, Math.min(100, payload.slackPercent()));
            if (payload.wireId() < 0) {
                // No wire id: store the style on the held wire tool.
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack held = player.getItemInHand(hand);
                    // Hands are tried in InteractionHand order, main hand first, and only the
                    // first wire tool found is updated. If no wire tool is held, the packet
                    // changes nothing.
                    if (held.getItem() instanceof WireToolItem) {
                        held.set(ModComponents.WIRE_COLOR.get(), color);
                        held.set(ModComponents.WIRE_SLACK.get(), slack);
                        return;
                    }
                }
                return;
            }
            // Existing wire: it must exist, be near the player and be editable by them.
            PowerNetwork network = PowerNetwork.get(player.serverLevel());
            Wire wire = network.wire(payload.wireId());
            if (wire == null) {
                return;
            }
            // This check rejects the packet only when both anchors are more than 64 blocks away,
            // so being near either end of the wire is enough.
            if (player.distanceToSqr(wire.from().anchor()) > 64 * 64
                    && player.distanceToSqr(wire.to().anchor()) > 64 * 64) {
                return;
            }
            // Permission is checked at the from endpoint's block position only.
            if (!player.level().mayInteract(player, wire.from().pos())) {
                return;
            }
            // Dividing by 100f turns the clamped percent into a fraction, so 40 becomes 0.4.
            network.updateWire(wire.id(), color, slack / 100f);
        });
    }

    private static void handleCode(CodeEntryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            BlockPos pos = payload.pos();
            if (!player.level().isLoaded(pos) || player.distanceToSqr(pos.getCenter()) > 64 * 64) {
                return;
            }
            BlockEntity be = player.level().getBlockEntity(pos);
            // Whether the code is accepted or stored is up to the CodeReceiver. This handler only
            // checks the sender, the position and the block entity type.
            if (be instanceof CodeReceiver receiver) {
                receiver.onCodeEntered(player, payload.code(), payload.set());
            }
        });
    }
}
