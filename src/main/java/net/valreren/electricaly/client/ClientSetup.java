/*
 * Registers the mod's client-only hooks. init attaches five listeners to the mod event bus and
 * registers ClientEvents on the NeoForge game bus. When NeoForge posts each registration event,
 * its listener fills it with block entity and entity renderers, menu screens, two HUD layers above
 * the crosshair, or tint handlers for the neon light block and item. Nothing here keeps state, and
 * every listener only acts when its event fires, so init has to run before those events are posted
 * or none of these renderers, screens or colors would be known to the client.
 */
package net.valreren.electricaly.client;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.light.NeonLightBlockEntity;
import net.valreren.electricaly.client.remote.DroneHud;
import net.valreren.electricaly.client.render.AutoTurretRenderer;
import net.valreren.electricaly.client.render.DeviceOverlay;
import net.valreren.electricaly.client.render.DroneRenderer;
import net.valreren.electricaly.client.render.GarageDoorRenderer;
import net.valreren.electricaly.client.render.LedSignRenderer;
import net.valreren.electricaly.client.render.PowerMeterRenderer;
import net.valreren.electricaly.client.render.SearchLightRenderer;
import net.valreren.electricaly.client.render.SecurityCameraRenderer;
import net.valreren.electricaly.client.render.WindTurbineRenderer;
import net.valreren.electricaly.client.screen.AutoTurretScreen;
import net.valreren.electricaly.client.screen.ElectricFurnaceScreen;
import net.valreren.electricaly.client.screen.FuelGeneratorScreen;
import net.valreren.electricaly.client.screen.FuseBoxScreen;
import net.valreren.electricaly.client.screen.LockerScreen;
import net.valreren.electricaly.registry.ModBlockEntities;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModEntities;
import net.valreren.electricaly.registry.ModItems;
import net.valreren.electricaly.registry.ModMenus;

/** Client-side wiring: renderers, screens, HUD layers, block/item colorization. */
public final class ClientSetup {
    private ClientSetup() {
    }

    /**
     * Takes the mod's own event bus, because the five register methods handle mod-bus registration
     * events. ClientEvents is registered by class on the game bus instead, so its handlers are the
     * class's static methods.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::registerRenderers);
        modBus.addListener(ClientSetup::registerScreens);
        modBus.addListener(ClientSetup::registerLayers);
        modBus.addListener(ClientSetup::registerBlockColors);
        modBus.addListener(ClientSetup::registerItemColors);
        NeoForge.EVENT_BUS.register(ClientEvents.class);
    }

    /**
     * Binds each block entity type to a factory that builds its renderer when renderers are
     * created. The drone entity gets a real renderer, while the camera-view entity gets an empty
     * one.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.GARAGE_DOOR.get(), GarageDoorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WIND_TURBINE.get(), WindTurbineRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.AUTO_TURRET.get(), AutoTurretRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SECURITY_CAMERA.get(), SecurityCameraRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.POWER_METER.get(), PowerMeterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SEARCH_LIGHT.get(), SearchLightRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LED_SIGN.get(), LedSignRenderer::new);
        event.registerEntityRenderer(ModEntities.DRONE.get(), DroneRenderer::new);
        // The camera-view entity is never drawn.
        event.registerEntityRenderer(ModEntities.CAMERA_VIEW.get(), NoopRenderer::new);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FUEL_GENERATOR.get(), FuelGeneratorScreen::new);
        event.register(ModMenus.FUSE_BOX.get(), FuseBoxScreen::new);
        event.register(ModMenus.ELECTRIC_FURNACE.get(), ElectricFurnaceScreen::new);
        event.register(ModMenus.AUTO_TURRET.get(), AutoTurretScreen::new);
        event.register(ModMenus.LOCKER.get(), LockerScreen::new);
    }

    /**
     * The handler runs for the neon light block's model quads and returns an RGB multiplier for
     * each tint index.
     */
    private static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tint) -> {
            // Only tint index 0 is colored. Other tint layers, and calls made without a world or
            // position, get white 0xFFFFFF, which leaves the texture color unchanged.
            if (tint != 0 || level == null || pos == null) {
                return 0xFFFFFF;
            }
            BlockEntity be = level.getBlockEntity(pos);
            // Reads the dye color held by the neon block entity at this position and returns that
            // dye's text color, so the block's tint follows the entity. If the position holds some
            // other block entity or none, the result is white.
            return be instanceof NeonLightBlockEntity neon ? neon.getColor().getTextColor() : 0xFFFFFF;
        }, ModBlocks.NEON_LIGHT.get());
    }

    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Items have no block entity to read, so every neon light item stack shows tint layer 0 in
        // the cyan dye's text color and leaves other layers white.
        event.register((stack, tint) -> tint == 0 ? DyeColor.CYAN.getTextColor() : 0xFFFFFF,
                ModItems.NEON_LIGHT.get());
    }

    /**
     * Both overlays are drawn above the vanilla crosshair layer, each under its own mod-namespaced
     * id.
     */
    private static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, Electricaly.id("device_overlay"), new DeviceOverlay());
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, Electricaly.id("drone_hud"), new DroneHud());
    }
}
