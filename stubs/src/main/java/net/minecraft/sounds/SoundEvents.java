// Stand-in for Minecraft's SoundEvents: not the real host.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Named sound constants; the stand-in plays no sound. */
public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = holder("armor_equip_iron");
    public static final SoundEvent BEACON_DEACTIVATE = of("beacon_deactivate");
    public static final SoundEvent BEE_LOOP = of("bee_loop");
    public static final SoundEvent CHEST_LOCKED = of("chest_locked");
    public static final SoundEvent COMPARATOR_CLICK = of("comparator_click");
    public static final SoundEvent CROP_BREAK = of("crop_break");
    public static final SoundEvent CROSSBOW_SHOOT = of("crossbow_shoot");
    public static final SoundEvent DYE_USE = of("dye_use");
    public static final SoundEvent ENDERMAN_TELEPORT = of("enderman_teleport");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("experience_orb_pickup");
    public static final SoundEvent FIRE_EXTINGUISH = of("fire_extinguish");
    public static final SoundEvent FISHING_BOBBER_SPLASH = of("fishing_bobber_splash");
    public static final SoundEvent FLINTANDSTEEL_USE = of("flintandsteel_use");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("generic_explode");
    public static final SoundEvent IRON_DOOR_CLOSE = of("iron_door_close");
    public static final SoundEvent IRON_DOOR_OPEN = of("iron_door_open");
    public static final SoundEvent IRON_GOLEM_HURT = of("iron_golem_hurt");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = of("iron_trapdoor_close");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = of("iron_trapdoor_open");
    public static final SoundEvent ITEM_BREAK = of("item_break");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = of("item_frame_add_item");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = of("item_frame_remove_item");
    public static final SoundEvent ITEM_FRAME_ROTATE_ITEM = of("item_frame_rotate_item");
    public static final SoundEvent ITEM_PICKUP = of("item_pickup");
    public static final SoundEvent LEVER_CLICK = of("lever_click");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("lightning_bolt_impact");
    public static final SoundEvent METAL_PRESSURE_PLATE_CLICK_OFF = of("metal_pressure_plate_click_off");
    public static final SoundEvent METAL_PRESSURE_PLATE_CLICK_ON = of("metal_pressure_plate_click_on");
    public static final SoundEvent MINECART_INSIDE_UNDERWATER = of("minecart_inside_underwater");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASEDRUM = holder("note_block_basedrum");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = holder("note_block_bass");
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = holder("note_block_bell");
    public static final Holder<SoundEvent> NOTE_BLOCK_BIT = holder("note_block_bit");
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = holder("note_block_chime");
    public static final Holder<SoundEvent> NOTE_BLOCK_GUITAR = holder("note_block_guitar");
    public static final Holder<SoundEvent> NOTE_BLOCK_HARP = holder("note_block_harp");
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = holder("note_block_hat");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = holder("note_block_pling");
    public static final Holder<SoundEvent> NOTE_BLOCK_XYLOPHONE = holder("note_block_xylophone");
    public static final SoundEvent PISTON_CONTRACT = of("piston_contract");
    public static final SoundEvent PISTON_EXTEND = of("piston_extend");
    public static final SoundEvent SHEEP_SHEAR = of("sheep_shear");
    public static final SoundEvent SNOW_PLACE = of("snow_place");
    public static final SoundEvent STONE_BUTTON_CLICK_OFF = of("stone_button_click_off");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = of("stone_button_click_on");
    public static final SoundEvent STONE_PRESSURE_PLATE_CLICK_ON = of("stone_pressure_plate_click_on");
    public static final SoundEvent WEATHER_RAIN = of("weather_rain");

    private SoundEvents() {}

    /**
     * Wraps the event in a direct holder, whereas Minecraft's constants are references to entries
     * in the sound registry.
     */
    private static Holder<SoundEvent> holder(String name) { return Holder.direct(of(name)); }
    /**
     * Ids here are the lowercased constant names in the default namespace, whereas Minecraft uses
     * dotted paths such as entity.generic.explode.
     */
    private static SoundEvent of(String name) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)); }
}
