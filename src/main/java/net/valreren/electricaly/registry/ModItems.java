/*
 * Declares every item of the mod as deferred entries in one item register under the "electricaly"
 * namespace, covering both stand-alone items and the items that place its blocks. Each field goes
 * through one of three helpers: item for stand-alone items, block for ordinary block items and
 * door for two-block-tall doors. Every helper both registers the entry and appends it to ALL, so
 * ALL ends up in field declaration order. The fields are only handles, because the register builds
 * the actual item objects when the registry event fires, not when this class loads.
 */
package net.valreren.electricaly.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.item.DroneItem;
import net.valreren.electricaly.item.FuseItem;
import net.valreren.electricaly.item.GuideItem;
import net.valreren.electricaly.item.KeyCardItem;
import net.valreren.electricaly.item.RfPagerItem;
import net.valreren.electricaly.item.RfRemoteItem;
import net.valreren.electricaly.item.WireToolItem;

/**
 * Final with a private constructor, so it serves only as a holder of static fields, and loading it
 * runs every registration below in one pass.
 */
public final class ModItems {

    /**
     * Register that owns every entry below; its namespace becomes the first half of each item id,
     * so GUIDE ends up as electricaly:guide.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("electricaly");

    /** Every item registered through {@link #ITEMS}, in registration order. */
    public static final List<DeferredItem<? extends Item>> ALL = new ArrayList<>();

    /**
     * Registers a plain BlockItem named after the block's own id path with default properties, so
     * the item id matches the block id; it takes the block handle rather than the block, since the
     * block does not exist yet while these fields initialize.
     */
    private static DeferredItem<BlockItem> block(DeferredBlock<Block> block) {
        DeferredItem<BlockItem> item = ITEMS.registerSimpleBlockItem(block);
        ALL.add(item);
        return item;
    }

    /**
     * The factory receives fresh default properties, so an item that needs different settings
     * changes that object inside its lambda before constructing, as CODE_LOCK does.
     */
    private static <T extends Item> DeferredItem<T> item(String name, Function<Item.Properties, T> factory) {
        DeferredItem<T> item = ITEMS.registerItem(name, factory, new Item.Properties());
        ALL.add(item);
        return item;
    }

    // Items
    public static final DeferredItem<GuideItem> GUIDE = item("guide", GuideItem::new);
    public static final DeferredItem<WireToolItem> WIRE_TOOL = item("wire_tool", WireToolItem::new);
    public static final DeferredItem<Item> CABLE = item("cable", Item::new);
    public static final DeferredItem<Item> COPPER_COIL = item("copper_coil", Item::new);
    public static final DeferredItem<Item> CIRCUIT_BOARD = item("circuit_board", Item::new);
    public static final DeferredItem<Item> HEAVY_FRAME = item("heavy_frame", Item::new);
    public static final DeferredItem<FuseItem> FUSE = item("fuse", FuseItem::new);
    /**
     * stacksTo(16) modifies the properties passed in, so a stack of code locks holds at most 16
     * instead of the default 64.
     */
    public static final DeferredItem<Item> CODE_LOCK = item("code_lock", p -> new Item(p.stacksTo(16)));
    /**
     * All three key cards share KeyCardItem and differ only in the integer passed along with the
     * properties: 1 for green, 2 for blue and 3 for red.
     */
    public static final DeferredItem<KeyCardItem> KEY_CARD_GREEN = item("key_card_green", p -> new KeyCardItem(p, 1));
    public static final DeferredItem<KeyCardItem> KEY_CARD_BLUE = item("key_card_blue", p -> new KeyCardItem(p, 2));
    public static final DeferredItem<KeyCardItem> KEY_CARD_RED = item("key_card_red", p -> new KeyCardItem(p, 3));

    public static final DeferredItem<RfRemoteItem> RF_REMOTE = item("rf_remote", RfRemoteItem::new);
    public static final DeferredItem<DroneItem> DRONE = item("drone", DroneItem::new);
    public static final DeferredItem<RfPagerItem> RF_PAGER = item("rf_pager", RfPagerItem::new);

    // Generators
    public static final DeferredItem<BlockItem> SOLAR_PANEL = block(ModBlocks.SOLAR_PANEL);
    /**
     * Like SOLAR_PANEL above, the block items take their registry name from the matching ModBlocks
     * entry, so renaming a block there also renames its item.
     */
    public static final DeferredItem<BlockItem> THERMAL_GENERATOR = block(ModBlocks.THERMAL_GENERATOR);
    public static final DeferredItem<BlockItem> HYDRO_GENERATOR = block(ModBlocks.HYDRO_GENERATOR);
    public static final DeferredItem<BlockItem> FUEL_GENERATOR = block(ModBlocks.FUEL_GENERATOR);
    public static final DeferredItem<BlockItem> WIND_TURBINE = block(ModBlocks.WIND_TURBINE);
    // Storage
    public static final DeferredItem<BlockItem> SMALL_BATTERY = block(ModBlocks.SMALL_BATTERY);
    public static final DeferredItem<BlockItem> MEDIUM_BATTERY = block(ModBlocks.MEDIUM_BATTERY);
    public static final DeferredItem<BlockItem> LARGE_BATTERY = block(ModBlocks.LARGE_BATTERY);
    // Special
    public static final DeferredItem<BlockItem> LIGHTNING_CATCHER = block(ModBlocks.LIGHTNING_CATCHER);
    public static final DeferredItem<BlockItem> CREATIVE_GENERATOR = block(ModBlocks.CREATIVE_GENERATOR);
    // Tower
    public static final DeferredItem<BlockItem> PYLON = block(ModBlocks.PYLON);
    public static final DeferredItem<BlockItem> TOWER_BASE = block(ModBlocks.TOWER_BASE);
    public static final DeferredItem<BlockItem> TOWER_SEGMENT = block(ModBlocks.TOWER_SEGMENT);
    public static final DeferredItem<BlockItem> TOWER_HEAD = block(ModBlocks.TOWER_HEAD);
    // Infrastructure
    public static final DeferredItem<BlockItem> ROOT_COMBINER = block(ModBlocks.ROOT_COMBINER);
    public static final DeferredItem<BlockItem> ELECTRICAL_BRANCH = block(ModBlocks.ELECTRICAL_BRANCH);
    public static final DeferredItem<BlockItem> SPLITTER = block(ModBlocks.SPLITTER);
    public static final DeferredItem<BlockItem> FUSE_BOX = block(ModBlocks.FUSE_BOX);
    public static final DeferredItem<BlockItem> SOCKET = block(ModBlocks.SOCKET);
    public static final DeferredItem<BlockItem> SWITCH = block(ModBlocks.SWITCH);
    public static final DeferredItem<BlockItem> BLOCKER = block(ModBlocks.BLOCKER);
    public static final DeferredItem<BlockItem> ENERGY_CONVERTER = block(ModBlocks.ENERGY_CONVERTER);
    public static final DeferredItem<BlockItem> TIMER = block(ModBlocks.TIMER);
    public static final DeferredItem<BlockItem> COUNTER = block(ModBlocks.COUNTER);
    public static final DeferredItem<BlockItem> MEMORY_CELL = block(ModBlocks.MEMORY_CELL);
    public static final DeferredItem<BlockItem> AND_SWITCH = block(ModBlocks.AND_SWITCH);
    public static final DeferredItem<BlockItem> OR_SWITCH = block(ModBlocks.OR_SWITCH);
    public static final DeferredItem<BlockItem> XOR_SWITCH = block(ModBlocks.XOR_SWITCH);
    public static final DeferredItem<BlockItem> RAND_SWITCH = block(ModBlocks.RAND_SWITCH);
    public static final DeferredItem<BlockItem> REDSTONE_READER = block(ModBlocks.REDSTONE_READER);
    public static final DeferredItem<BlockItem> REDSTONE_EMITTER = block(ModBlocks.REDSTONE_EMITTER);
    public static final DeferredItem<BlockItem> STORAGE_MONITOR = block(ModBlocks.STORAGE_MONITOR);
    public static final DeferredItem<BlockItem> RF_TRANSMITTER = block(ModBlocks.RF_TRANSMITTER);
    public static final DeferredItem<BlockItem> RF_RECEIVER = block(ModBlocks.RF_RECEIVER);
    public static final DeferredItem<BlockItem> RF_REPEATER = block(ModBlocks.RF_REPEATER);
    public static final DeferredItem<BlockItem> POWER_METER = block(ModBlocks.POWER_METER);
    public static final DeferredItem<BlockItem> CLOCK = block(ModBlocks.CLOCK);

    // Circuit
    public static final DeferredItem<BlockItem> POWER_THRESHOLD = block(ModBlocks.POWER_THRESHOLD);
    public static final DeferredItem<BlockItem> BREAKER = block(ModBlocks.BREAKER);
    public static final DeferredItem<BlockItem> LIMITER = block(ModBlocks.LIMITER);
    public static final DeferredItem<BlockItem> DELAY = block(ModBlocks.DELAY);
    public static final DeferredItem<BlockItem> SEQUENCER = block(ModBlocks.SEQUENCER);
    // Sensors & inputs
    public static final DeferredItem<BlockItem> BUTTON = block(ModBlocks.BUTTON);
    public static final DeferredItem<BlockItem> PRESSURE_PAD = block(ModBlocks.PRESSURE_PAD);
    public static final DeferredItem<BlockItem> KEYPAD = block(ModBlocks.KEYPAD);
    public static final DeferredItem<BlockItem> CARD_READER = block(ModBlocks.CARD_READER);
    public static final DeferredItem<BlockItem> LASER_DETECTOR = block(ModBlocks.LASER_DETECTOR);
    public static final DeferredItem<BlockItem> HBHF_SENSOR = block(ModBlocks.HBHF_SENSOR);
    public static final DeferredItem<BlockItem> SEISMIC_SENSOR = block(ModBlocks.SEISMIC_SENSOR);
    public static final DeferredItem<BlockItem> LIGHT_SENSOR = block(ModBlocks.LIGHT_SENSOR);
    public static final DeferredItem<BlockItem> WEATHER_STATION = block(ModBlocks.WEATHER_STATION);
    public static final DeferredItem<BlockItem> ITEM_SENSOR = block(ModBlocks.ITEM_SENSOR);

    // Lights
    public static final DeferredItem<BlockItem> SIMPLE_LIGHT = block(ModBlocks.SIMPLE_LIGHT);
    public static final DeferredItem<BlockItem> CEILING_LIGHT = block(ModBlocks.CEILING_LIGHT);
    public static final DeferredItem<BlockItem> FLOOD_LIGHT = block(ModBlocks.FLOOD_LIGHT);
    public static final DeferredItem<BlockItem> INDUSTRIAL_LIGHT = block(ModBlocks.INDUSTRIAL_LIGHT);
    public static final DeferredItem<BlockItem> FLASHER_LIGHT = block(ModBlocks.FLASHER_LIGHT);
    public static final DeferredItem<BlockItem> SIREN_LIGHT = block(ModBlocks.SIREN_LIGHT);
    public static final DeferredItem<BlockItem> NEON_LIGHT = block(ModBlocks.NEON_LIGHT);
    public static final DeferredItem<BlockItem> LED_SIGN = block(ModBlocks.LED_SIGN);

    /**
     * Doors use door() instead of block() so that their item is a DoubleHighBlockItem, which
     * places the block across two stacked positions. The call works although door is declared
     * further down, because static methods are available before any field initializer runs.
     */
    public static final DeferredItem<BlockItem> SHEET_METAL_DOOR = door(ModBlocks.SHEET_METAL_DOOR);
    public static final DeferredItem<BlockItem> ARMORED_DOOR = door(ModBlocks.ARMORED_DOOR);
    /**
     * The garage door goes through block(), so its item is a plain BlockItem rather than the
     * two-high item the doors above get.
     */
    public static final DeferredItem<BlockItem> GARAGE_DOOR = block(ModBlocks.GARAGE_DOOR);
    public static final DeferredItem<BlockItem> DOOR_CONTROLLER = block(ModBlocks.DOOR_CONTROLLER);
    public static final DeferredItem<BlockItem> DOOR_EVENT_RECEIVER = block(ModBlocks.DOOR_EVENT_RECEIVER);

    public static final DeferredItem<BlockItem> ELECTRIC_FURNACE = block(ModBlocks.ELECTRIC_FURNACE);
    public static final DeferredItem<BlockItem> ELECTRIC_BLAST_FURNACE = block(ModBlocks.ELECTRIC_BLAST_FURNACE);
    public static final DeferredItem<BlockItem> ELECTRIC_SMOKER = block(ModBlocks.ELECTRIC_SMOKER);
    public static final DeferredItem<BlockItem> LOCKER = block(ModBlocks.LOCKER);
    public static final DeferredItem<BlockItem> LIFT = block(ModBlocks.LIFT);
    public static final DeferredItem<BlockItem> BUZZER = block(ModBlocks.BUZZER);
    public static final DeferredItem<BlockItem> FREEZER = block(ModBlocks.FREEZER);

    /**
     * Registers the door item under the block's id path. The supplier calls block.get() only when
     * the register builds the item, so the block must already be registered by then. The supplier
     * builds a DoubleHighBlockItem with default properties.
     */
    private static DeferredItem<BlockItem> door(DeferredBlock<Block> block) {
        DeferredItem<BlockItem> item = ITEMS.register(block.getId().getPath(), () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
        ALL.add(item);
        return item;
    }

    /**
     * The remaining fields go through block() again and are added to ALL after the two door items,
     * in the order written.
     */
    public static final DeferredItem<BlockItem> CONVEYOR = block(ModBlocks.CONVEYOR);
    public static final DeferredItem<BlockItem> HARVESTER = block(ModBlocks.HARVESTER);
    public static final DeferredItem<BlockItem> DRILL = block(ModBlocks.DRILL);
    public static final DeferredItem<BlockItem> MAGNET = block(ModBlocks.MAGNET);
    public static final DeferredItem<BlockItem> FISH_TRAP = block(ModBlocks.FISH_TRAP);
    public static final DeferredItem<BlockItem> INCUBATOR = block(ModBlocks.INCUBATOR);
    public static final DeferredItem<BlockItem> FAN = block(ModBlocks.FAN);
    public static final DeferredItem<BlockItem> TELEPORTER = block(ModBlocks.TELEPORTER);
    public static final DeferredItem<BlockItem> HEATER = block(ModBlocks.HEATER);

    public static final DeferredItem<BlockItem> TESLA_COIL = block(ModBlocks.TESLA_COIL);
    public static final DeferredItem<BlockItem> AUDIO_ALARM = block(ModBlocks.AUDIO_ALARM);
    public static final DeferredItem<BlockItem> IGNITER = block(ModBlocks.IGNITER);
    public static final DeferredItem<BlockItem> SPRINKLER = block(ModBlocks.SPRINKLER);

    public static final DeferredItem<BlockItem> SMART_ALARM = block(ModBlocks.SMART_ALARM);
    public static final DeferredItem<BlockItem> AUTO_TURRET = block(ModBlocks.AUTO_TURRET);
    public static final DeferredItem<BlockItem> SEARCH_LIGHT = block(ModBlocks.SEARCH_LIGHT);
    public static final DeferredItem<BlockItem> ELECTRIC_FENCE = block(ModBlocks.ELECTRIC_FENCE);

    public static final DeferredItem<BlockItem> DRONE_TERMINAL = block(ModBlocks.DRONE_TERMINAL);
    public static final DeferredItem<BlockItem> DRONE_PAD = block(ModBlocks.DRONE_PAD);

    public static final DeferredItem<BlockItem> SECURITY_CAMERA = block(ModBlocks.SECURITY_CAMERA);

    /**
     * Blocks instantiation; the class only holds static registrations.
     */
    private ModItems() {
    }
}
