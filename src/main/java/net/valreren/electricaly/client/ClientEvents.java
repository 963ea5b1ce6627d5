/*
 * Client-side game-bus event handlers. Each tick advances the client wire set, the remote view
 * and, when enabled, the showcase photographer. Logging out or unloading a client level stops the
 * remote view and clears the wires. Tooltips for this mod's items gain a description line and,
 * with Shift held, cached lists of input and output slots. While RemoteView is active, this class
 * suppresses movement input, the hand, the pause screen and a fixed set of HUD layers, and the
 * camera takes the player's look plus roll from a viewed drone.
 */
package net.valreren.electricaly.client;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.client.render.WireRenderer;
import net.valreren.electricaly.client.wire.ClientWires;

/** Game-bus client events: wire rendering, tooltips, Wire Tool scrolling and the drone remote view. */
public final class ClientEvents {
    private ClientEvents() {}

    /** Vanilla HUD layers suppressed while the operator views through a device. */
    private static final Set<ResourceLocation> HIDDEN_WHILE_VIEWING = Set.of(
            VanillaGuiLayers.HOTBAR, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.AIR_LEVEL, VanillaGuiLayers.SELECTED_ITEM_NAME, VanillaGuiLayers.JUMP_METER,
            VanillaGuiLayers.VEHICLE_HEALTH, VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.EFFECTS,
            VanillaGuiLayers.SPECTATOR_TOOLTIP);

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientWires.get().tick();
        net.valreren.electricaly.client.remote.RemoteView.tick();
        if (ShowcasePhotographer.enabled()) ShowcasePhotographer.onClientTick(event);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        WireRenderer.render(event);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears both on disconnect so the remote view and wires from one session do not carry
        // into the next.
        net.valreren.electricaly.client.remote.RemoteView.stop(false);
        ClientWires.get().clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // The event also fires for server-side levels, so only client levels are handled.
        if (event.getLevel().isClientSide()) {
            net.valreren.electricaly.client.remote.RemoteView.stop(false);
            ClientWires.get().clear();
        }
    }

    /** Slot info cache per item, so the block entity isn't rebuilt for every tooltip render. */
    private static final java.util.Map<net.minecraft.world.item.Item, List<Component>> SLOT_LINES = new java.util.HashMap<>();

    /**
     * Adds a translated description under the name, plus input/output slots while
     * Shift is held, or a hint to hold Shift for devices.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items outside the electricaly namespace are left untouched.
        if (!id.getNamespace().equals("electricaly")) return;

        List<Component> tooltip = event.getToolTip();
        // Index 1 sits just below the item name; an empty tooltip falls back to index 0.
        final int at = Math.min(1, tooltip.size()); // right under the item name
        int inserted = 0;

        String key = "desc.electricaly." + id.getPath();
        if (I18n.exists(key)) {
            // inserted counts the lines added so far, so the slot lines or the Shift hint land
            // after the description when there is one.
            tooltip.add(at + inserted++, Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
        // With Shift held, any block item gets slot lines, which are empty for blocks that are not
        // devices; without Shift, only blocks with a block entity get the hint.
        if (stack.getItem() instanceof BlockItem blockItem && Screen.hasShiftDown()) {
            // SLOT_LINES entries are never removed, so the first lines computed for an item, even
            // an empty list, are reused from then on.
            tooltip.addAll(at + inserted, SLOT_LINES.computeIfAbsent(stack.getItem(),
                    item -> slotLines(blockItem.getBlock())));
        } else if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof net.minecraft.world.level.block.EntityBlock) {
            tooltip.add(at + inserted, Component.translatable("tooltip.electricaly.shift")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private static List<Component> slotLines(net.minecraft.world.level.block.Block block) {
        if (block instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
            net.minecraft.world.level.block.entity.BlockEntity be;
            try {
                // Builds a throwaway block entity at the origin in the default state only to read
                // its slot definitions; a constructor that throws yields no lines.
                be = entityBlock.newBlockEntity(net.minecraft.core.BlockPos.ZERO, block.defaultBlockState());
            } catch (RuntimeException e) {
                return List.of();
            }
            // Block entities that are not devices fall through to an empty list.
            if (be instanceof net.valreren.electricaly.api.IElectricDevice device) {
                java.util.List<String> in = new java.util.ArrayList<>();
                java.util.List<String> out = new java.util.ArrayList<>();
                // Sorts each slot's display name into inputs or outputs in declaration order; each
                // non-empty list becomes one line, green for inputs and gold for outputs.
                for (net.valreren.electricaly.api.SlotDef slot : device.getSlots()) {
                    (slot.isInput() ? in : out).add(slot.displayName().getString());
                }
                List<Component> lines = new java.util.ArrayList<>(2);
                if (!in.isEmpty()) {
                    lines.add(Component.translatable("tooltip.electricaly.inputs", String.join(", ", in))
                            .withStyle(ChatFormatting.GREEN));
                }
                if (!out.isEmpty()) {
                    lines.add(Component.translatable("tooltip.electricaly.outputs", String.join(", ", out))
                            .withStyle(ChatFormatting.GOLD));
                }
                return lines;
            }
        }
        return List.of();
    }

    /** Wire Tool: Shift+scroll cycles the tool's wire color (takes priority over hotbar). */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Scrolling is left to vanilla when there is no player, a screen is open, Shift is not
        // held or a remote view is active.
        if (mc.player == null || mc.screen != null
                || !mc.player.isShiftKeyDown() || net.valreren.electricaly.client.remote.RemoteView.isActive()) {
            return;
        }
        ItemStack held = mc.player.getMainHandItem();
        if (!(held.getItem() instanceof net.valreren.electricaly.item.WireToolItem)) return;
        // Only the sign of the scroll matters, so one notch or a large trackpad delta moves
        // exactly one color.
        int delta = event.getScrollDeltaY() > 0 ? 1 : event.getScrollDeltaY() < 0 ? -1 : 0;
        if (delta == 0) return;
        // floorMod wraps both ways, so a downward scroll from color 0 goes to the last index,
        // COLORS.length - 1.
        int color = Math.floorMod(net.valreren.electricaly.item.WireToolItem.color(held) + delta,
                net.valreren.electricaly.power.Wire.COLORS.length);
        // Sends -1 in the first field, the same value openWireToolScreen passes as the wire id
        // when no wire is aimed at, and keeps the tool's current slack.
        PacketDistributor.sendToServer(new net.valreren.electricaly.network.WireStylePayload(
                -1, color, net.valreren.electricaly.item.WireToolItem.slackPercent(held)));
        // Passing true shows the message above the hotbar rather than in chat.
        mc.player.displayClientMessage(Component.translatable("message.electricaly.wire_color",
                Component.translatable("color.electricaly.wire_" + color)), true);
        event.setCanceled(true); // don't also cycle the hotbar
    }

    // ── Drone remote view ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!net.valreren.electricaly.client.remote.RemoteView.isActive()) return;
        // Suppress local controls so the body left behind doesn't move while viewing.
        Input input = event.getInput();
        input.forwardImpulse = 0f;
        input.leftImpulse = 0f;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!net.valreren.electricaly.client.remote.RemoteView.isActive()) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null) return;
        float partial = (float) event.getPartialTick();
        // Local look drives the camera; a drone viewpoint adds some of its tilt as roll.
        event.setYaw(mc.player.getViewYRot(partial));
        event.setPitch(mc.player.getViewXRot(partial));
        if (net.valreren.electricaly.client.remote.RemoteView.viewpoint()
                instanceof net.valreren.electricaly.entity.DroneEntity drone) {
            // Roll is 35% of the drone's sideways tilt, interpolated between its previous and
            // current tick values.
            event.setRoll(net.minecraft.util.Mth.lerp(partial, drone.tiltZPrev, drone.tiltZ) * 0.35f);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Hides the first-person hand while the camera shows the remote viewpoint.
        if (net.valreren.electricaly.client.remote.RemoteView.isActive()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (net.valreren.electricaly.client.remote.RemoteView.isActive()
                && HIDDEN_WHILE_VIEWING.contains(event.getName())) {
            event.setCanceled(true);
        }
    }

    /** Opening the pause menu while viewing ends the view instead. */
    @SubscribeEvent
    public static void onScreenOpening(net.neoforged.neoforge.client.event.ScreenEvent.Opening event) {
        if (net.valreren.electricaly.client.remote.RemoteView.isActive()
                && event.getNewScreen() instanceof net.minecraft.client.gui.screens.PauseScreen) {
            event.setCanceled(true);
            // Passes true here, while the logout and level-unload paths pass false.
            net.valreren.electricaly.client.remote.RemoteView.stop(true);
        }
    }
}
