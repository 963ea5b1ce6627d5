/*
 * Opens the mod's client screens and forwards client-bound payloads to the client wire set, the
 * remote view and the drone sound. Each method works on Minecraft.getInstance() directly.
 * openWireToolScreen first picks a wire along the player's line of sight, and openTerminal
 * refreshes a terminal screen that is already open instead of replacing it.
 */
package net.valreren.electricaly.client;

import net.minecraft.world.item.ItemStack;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

/**
 * Client-only screen and world-state entry points, kept in one class so common code
 * reaches client classes only through these methods.
 */
public final class ClientHooks {
    private ClientHooks() {}

    public static void openDeviceScreen(DeviceBlockEntity device) {
        net.minecraft.client.Minecraft.getInstance().setScreen(new net.valreren.electricaly.client.screen.DeviceConfigScreen(device));
    }

    public static void openKeypad(net.minecraft.core.BlockPos pos, boolean setMode) {
        net.minecraft.client.Minecraft.getInstance().setScreen(
                new net.valreren.electricaly.client.screen.KeypadScreen(pos, setMode));
    }

    public static void openWireToolScreen(ItemStack tool) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null) return;
        // Picks along the look vector up to a range of 8 from the eye; null means no wire was hit.
        var aimed = net.valreren.electricaly.client.wire.ClientWires.get().pick(
                mc.player.getEyePosition(), mc.player.getViewVector(1f), 8.0);
        if (aimed != null) {
            // Edits the aimed wire using its id, its color and its slack as a whole percent, so a
            // slack of 0.35 opens as 35.
            mc.setScreen(new net.valreren.electricaly.client.screen.WireToolScreen(
                    aimed.wire.id(), aimed.wire.color(), Math.round(aimed.wire.slack() * 100f)));
        } else {
            // With no wire aimed at, -1 takes the place of the wire id and the screen starts from
            // the tool's own color and slack.
            mc.setScreen(new net.valreren.electricaly.client.screen.WireToolScreen(
                    -1, net.valreren.electricaly.item.WireToolItem.color(tool),
                    net.valreren.electricaly.item.WireToolItem.slackPercent(tool)));
        }
    }

    public static void openLedSign(net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity sign) {
        net.minecraft.client.Minecraft.getInstance().setScreen(
                new net.valreren.electricaly.client.screen.LedSignScreen(sign));
    }

    public static void openGuide() {
        net.minecraft.client.Minecraft.getInstance()
                .setScreen(new net.valreren.electricaly.client.screen.GuideScreen());
    }

    public static void handleWireSync(net.valreren.electricaly.network.WireSyncPayload payload) {
        net.valreren.electricaly.client.wire.ClientWires.get().apply(payload);
    }

    public static void openTerminal(net.valreren.electricaly.network.RemoteTargetsPayload payload) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // An open terminal screen only receives the new target list, so it is kept instead of
        // being rebuilt.
        if (mc.screen instanceof net.valreren.electricaly.client.screen.DroneTerminalScreen screen) {
            screen.update(payload.targets());
        } else {
            mc.setScreen(new net.valreren.electricaly.client.screen.DroneTerminalScreen(
                    payload.terminal(), payload.targets()));
        }
    }

    public static void handleRemoteView(net.valreren.electricaly.network.RemoteViewStartPayload payload) {
        net.valreren.electricaly.client.remote.RemoteView.handle(payload);
    }

    public static void startDroneSound(net.valreren.electricaly.entity.DroneEntity drone) {
        // Each call creates and plays a new DroneSound for the given drone.
        net.minecraft.client.Minecraft.getInstance().getSoundManager()
                .play(new net.valreren.electricaly.client.remote.DroneSound(drone));
    }
}
