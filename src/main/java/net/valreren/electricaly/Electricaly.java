/*
 * Runs when the loader constructs the mod. It attaches each deferred registry to the mod event
 * bus, adds listeners that register network payloads and capabilities once the mod bus fires those
 * events, and registers the server config. It then subscribes two static event holders on the game
 * bus. Client-side setup runs only on the client distribution.
 */
package net.valreren.electricaly;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.valreren.electricaly.client.ClientSetup;
import net.valreren.electricaly.network.ModPayloads;
import net.valreren.electricaly.power.PowerEvents;
import net.valreren.electricaly.registry.ModBlockEntities;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModCapabilities;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModCreativeTabs;
import net.valreren.electricaly.registry.ModEntities;
import net.valreren.electricaly.registry.ModItems;
import net.valreren.electricaly.registry.ModMenus;
import net.valreren.electricaly.showcase.ShowcaseEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers content, config, event handlers and client setup.
 */
@Mod(Electricaly.MOD_ID)
public class Electricaly {
   public static final String MOD_ID = "electricaly";
   public static final Logger LOGGER = LoggerFactory.getLogger("Electricaly");

   public Electricaly(IEventBus modBus, ModContainer container, Dist dist) {
      ModComponents.COMPONENTS.register(modBus);
      ModBlocks.BLOCKS.register(modBus);
      ModItems.ITEMS.register(modBus);
      ModBlockEntities.BLOCK_ENTITIES.register(modBus);
      ModEntities.ENTITIES.register(modBus);
      ModMenus.MENUS.register(modBus);
      ModCreativeTabs.TABS.register(modBus);

      // The method reference's parameter type picks which mod-bus event each listener receives, so
      // these run later, not here.
      modBus.addListener(ModPayloads::register);
      modBus.addListener(ModCapabilities::register);

      // A SERVER-type config loads with each world, so Config values are read through get() at use
      // time rather than cached at startup.
      container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

      // Registering the Class object subscribes only its static @SubscribeEvent methods.
      NeoForge.EVENT_BUS.register(PowerEvents.class);
      NeoForge.EVENT_BUS.register(ShowcaseEvents.class);

      // The check keeps client-only classes from loading on a dedicated server.
      if (dist.isClient()) {
         ClientSetup.init(modBus);
      }
   }

   /**
    * For example, id("device") gives electricaly:device.
    */
   public static ResourceLocation id(String path) {
      return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
   }
}
