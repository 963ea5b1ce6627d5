/*
 * Builds the guide's table of contents once, at class initialisation, as a flat ordered list where
 * each header entry is followed by the topics of its group. Using the item opens the guide screen
 * through ClientHooks on the client only. Each icon is held as a supplier lambda, so the ModItems
 * field it names is read only when icon() calls get(), not while this list is built. The order of
 * the header and topic calls in the static block is exactly the order of TOPICS.
 */
package net.valreren.electricaly.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.registry.ModItems;

/** The Electrician's Guide. Right-click opens the in-game guide, whose
 *  entries are listed in {@link #TOPICS}. */
public class GuideItem extends Item {

    /** A guide entry: either a category header (no icon) or a topic shown
     *  with the icon of the given item. */
    public record Topic(String id, Supplier<? extends ItemLike> iconItem, boolean header) {
        /**
         * Header entries are built with a null supplier and get ItemStack.EMPTY. Every other call
         * creates a fresh one-item stack from the supplier.
         */
        public ItemStack icon() {
            return iconItem == null ? ItemStack.EMPTY : new ItemStack(iconItem.get());
        }
    }

    /**
     * A public mutable list filled solely by the static block below. Its order is significant,
     * because a topic belongs to the nearest header added before it.
     */
    public static final List<Topic> TOPICS = new ArrayList<>();

    /**
     * Adds a header entry: no icon supplier, header flag set.
     */
    private static void header(String id) {
        TOPICS.add(new Topic(id, null, true));
    }

    /**
     * Adds a normal entry with an icon supplier and the header flag cleared.
     */
    private static void topic(String id, Supplier<? extends ItemLike> icon) {
        TOPICS.add(new Topic(id, icon, false));
    }

    static {
        // ── Basics ─────────────────────────────────────────────────────────────
        header("basics");
        // Icons may repeat across entries ("power" and "wiring" both show the wire tool). The id,
        // not the icon, tells entries apart.
        topic("power", () -> ModItems.WIRE_TOOL);
        topic("wiring", () -> ModItems.WIRE_TOOL);
        topic("slots", () -> ModItems.ELECTRICAL_BRANCH);
        topic("hazards", () -> ModItems.CABLE);
        topic("materials", () -> ModItems.HEAVY_FRAME);

        // ── Power sources ─────────────────────────────────────────────────────
        header("sources");
        topic("solar_panel", () -> ModItems.SOLAR_PANEL);
        topic("thermal_generator", () -> ModItems.THERMAL_GENERATOR);
        topic("hydro_generator", () -> ModItems.HYDRO_GENERATOR);
        topic("fuel_generator", () -> ModItems.FUEL_GENERATOR);
        topic("wind_turbine", () -> ModItems.WIND_TURBINE);
        topic("lightning_catcher", () -> ModItems.LIGHTNING_CATCHER);
        topic("batteries", () -> ModItems.MEDIUM_BATTERY);

        // ── Distribution ──────────────────────────────────────────────────────
        header("distribution");
        // The distribution group uses the "tower" topic, whose icon is the tower head item.
        topic("root_combiner", () -> ModItems.ROOT_COMBINER);
        topic("electrical_branch", () -> ModItems.ELECTRICAL_BRANCH);
        topic("splitter", () -> ModItems.SPLITTER);
        topic("switch", () -> ModItems.SWITCH);
        topic("blocker", () -> ModItems.BLOCKER);
        topic("pylon", () -> ModItems.PYLON);
        topic("tower", () -> ModItems.TOWER_HEAD);
        topic("fuse_box", () -> ModItems.FUSE_BOX);
        topic("socket", () -> ModItems.SOCKET);
        topic("energy_converter", () -> ModItems.ENERGY_CONVERTER);

        // ── Logic ─────────────────────────────────────────────────────────────
        header("logic");
        // "logic_intro" shows the guide item itself as its icon. "choosing" and "timer" share the
        // timer icon.
        topic("logic_intro", () -> ModItems.GUIDE);
        topic("choosing", () -> ModItems.TIMER);
        topic("timer", () -> ModItems.TIMER);
        topic("counter", () -> ModItems.COUNTER);
        topic("memory_cell", () -> ModItems.MEMORY_CELL);
        topic("gates", () -> ModItems.AND_SWITCH);
        topic("redstone", () -> ModItems.REDSTONE_READER);
        topic("clock", () -> ModItems.CLOCK);
        topic("power_threshold", () -> ModItems.POWER_THRESHOLD);
        topic("power_meter", () -> ModItems.POWER_METER);
        topic("breaker", () -> ModItems.BREAKER);
        topic("limiter", () -> ModItems.LIMITER);
        topic("delay", () -> ModItems.DELAY);
        topic("sequencer", () -> ModItems.SEQUENCER);
        topic("smart_alarm", () -> ModItems.SMART_ALARM);
        topic("storage_monitor", () -> ModItems.STORAGE_MONITOR);
        topic("rf", () -> ModItems.RF_TRANSMITTER);

        // ── Sensors and inputs ────────────────────────────────────────────────
        header("inputs");
        // The sensors and inputs group is added under the header id "inputs".
        topic("button", () -> ModItems.BUTTON);
        topic("pressure_pad", () -> ModItems.PRESSURE_PAD);
        topic("keypad", () -> ModItems.KEYPAD);
        topic("card_reader", () -> ModItems.CARD_READER);
        topic("laser_detector", () -> ModItems.LASER_DETECTOR);
        topic("hbhf_sensor", () -> ModItems.HBHF_SENSOR);
        topic("seismic_sensor", () -> ModItems.SEISMIC_SENSOR);
        topic("light_sensor", () -> ModItems.LIGHT_SENSOR);
        topic("weather_station", () -> ModItems.WEATHER_STATION);
        topic("item_sensor", () -> ModItems.ITEM_SENSOR);

        // ── Lighting ──────────────────────────────────────────────────────────
        header("lights_h");
        // The lighting header id "lights_h" differs from this topic id "lights". Likewise
        // "doors_h" differs from "doors" below.
        topic("lights", () -> ModItems.SIMPLE_LIGHT);

        // ── Doors and locks ───────────────────────────────────────────────────
        header("doors_h");
        // The door group covers the door itself, locks, the garage door and door control entries.
        topic("doors", () -> ModItems.SHEET_METAL_DOOR);
        topic("code_lock", () -> ModItems.CODE_LOCK);
        topic("garage_door", () -> ModItems.GARAGE_DOOR);
        topic("door_controller", () -> ModItems.DOOR_CONTROLLER);
        topic("door_events", () -> ModItems.DOOR_EVENT_RECEIVER);

        // ── Appliances ────────────────────────────────────────────────────────
        header("appliances");
        // Appliance topics each use the matching appliance item as their icon.
        topic("electric_furnace", () -> ModItems.ELECTRIC_FURNACE);
        topic("heater", () -> ModItems.HEATER);
        topic("tesla_coil", () -> ModItems.TESLA_COIL);
        topic("audio_alarm", () -> ModItems.AUDIO_ALARM);
        topic("lift", () -> ModItems.LIFT);
        topic("locker", () -> ModItems.LOCKER);
        topic("led_sign", () -> ModItems.LED_SIGN);
        topic("igniter", () -> ModItems.IGNITER);
        topic("buzzer", () -> ModItems.BUZZER);
        topic("freezer", () -> ModItems.FREEZER);

        // ── Automation ────────────────────────────────────────────────────────
        header("automation");
        // Automation entries, in the order they are listed.
        topic("conveyor", () -> ModItems.CONVEYOR);
        topic("sprinkler", () -> ModItems.SPRINKLER);
        topic("harvester", () -> ModItems.HARVESTER);
        topic("drill", () -> ModItems.DRILL);
        topic("magnet", () -> ModItems.MAGNET);
        topic("fish_trap", () -> ModItems.FISH_TRAP);
        topic("incubator", () -> ModItems.INCUBATOR);
        topic("fan", () -> ModItems.FAN);
        topic("teleporter", () -> ModItems.TELEPORTER);

        // ── Defense ───────────────────────────────────────────────────────────
        header("defense");
        // Only three defense topics are registered.
        topic("auto_turret", () -> ModItems.AUTO_TURRET);
        topic("search_light", () -> ModItems.SEARCH_LIGHT);
        topic("electric_fence", () -> ModItems.ELECTRIC_FENCE);

        // ── Drones ────────────────────────────────────────────────────────────
        header("drones");
        // The drone group also holds "security_camera", shown with the camera's own icon.
        topic("drone", () -> ModItems.DRONE);
        topic("drone_terminal", () -> ModItems.DRONE_TERMINAL);
        topic("drone_pad", () -> ModItems.DRONE_PAD);
        topic("security_camera", () -> ModItems.SECURITY_CAMERA);

        // ── Template walkthroughs ──────────────────────────────────────────────
        header("templates");
        // Template walkthroughs reuse icons from topics listed earlier, e.g. the fuse box icon for
        // "template_house".
        topic("template_house", () -> ModItems.FUSE_BOX);
        topic("template_night_lights", () -> ModItems.REDSTONE_READER);
        topic("template_motion", () -> ModItems.HBHF_SENSOR);
        topic("template_keypad_door", () -> ModItems.KEYPAD);
        topic("template_card_airlock", () -> ModItems.CARD_READER);
        topic("template_garage", () -> ModItems.GARAGE_DOOR);
        topic("template_trap", () -> ModItems.TESLA_COIL);
        topic("template_backup", () -> ModItems.FUEL_GENERATOR);
        topic("template_pylon_line", () -> ModItems.PYLON);
        topic("template_tower", () -> ModItems.TOWER_HEAD);
        topic("template_counter_lock", () -> ModItems.COUNTER);
        topic("template_furnace_room", () -> ModItems.ELECTRIC_FURNACE);
        topic("template_redstone_bridge", () -> ModItems.REDSTONE_EMITTER);
        topic("template_turret", () -> ModItems.AUTO_TURRET);
        topic("template_hangar", () -> ModItems.DRONE_PAD);
        topic("template_cctv", () -> ModItems.SECURITY_CAMERA);
        topic("template_wireless", () -> ModItems.RF_REMOTE);
        topic("template_farm", () -> ModItems.SPRINKLER);
        topic("template_sorter", () -> ModItems.STORAGE_MONITOR);
        // The last entry is "template_tips", which closes the templates group with the guide icon.
        topic("template_tips", () -> ModItems.GUIDE);
    }

    /**
     * Like the other items in this package, the guide never stacks.
     */
    public GuideItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client. The server does nothing but return the result.
        if (level.isClientSide) ClientHooks.openGuide();
        // sidedSuccess reports success on the client and consume on the server. The held stack is
        // returned unchanged.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A single fixed grey hint line, the same for every stack.
        tooltip.add(Component.translatable("tooltip.electricaly.guide").withStyle(ChatFormatting.GRAY));
    }
}
