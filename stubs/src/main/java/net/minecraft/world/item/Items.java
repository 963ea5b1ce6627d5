// Stand-in for Minecraft's Items: not the real host.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and the stand-in name, registered as "minecraft:<name>". */
public final class Items {
    private Items() {}

    static { java.util.Objects.requireNonNull(Blocks.AIR); } // the vanilla blocks register first

    /**
     * A plain item here, where Minecraft's air is its own AirItem.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    // Block items: the vanilla block of that id (a plain item if the stand-in has no such block).
    public static final Item COBBLESTONE = block("cobblestone", "cobblestone");
    public static final Item STONE = block("stone", "stone");
    public static final Item GLASS = block("glass", "glass");
    public static final Item SAND = block("sand", "sand");
    public static final Item IRON_ORE = block("iron_ore", "iron_ore");
    public static final Item TNT = block("tnt", "tnt");
    public static final Item OAK_LOG = block("oak_log", "oak_log");
    public static final Item OAK_PLANKS = block("oak_planks", "oak_planks");
    public static final Item COAL_BLOCK = block("coal_block", "coal_block");
    // Items that plant a block of another name.
    public static final Item WHEAT_SEEDS = block("wheat_seeds", "wheat");
    public static final Item POTATO = block("potato", "potatoes");
    public static final Item CARROT = block("carrot", "carrots");
    public static final Item SWEET_BERRIES = block("sweet_berries", "sweet_berry_bush");
    public static final Item NETHER_WART = block("nether_wart", "nether_wart");
    public static final Item COCOA_BEANS = block("cocoa_beans", "cocoa");
    // Plain items.
    public static final Item WHEAT = item("wheat");
    public static final Item BAKED_POTATO = item("baked_potato");
    public static final Item NAME_TAG = item("name_tag");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item DIAMOND = item("diamond");
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item STICK = item("stick");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item FEATHER = item("feather");
    public static final Item BEEF = item("beef");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item PORKCHOP = item("porkchop");
    public static final Item COOKED_PORKCHOP = item("cooked_porkchop");
    public static final Item CHICKEN = item("chicken");
    public static final Item COOKED_CHICKEN = item("cooked_chicken");
    public static final Item COD = item("cod");
    public static final Item COOKED_COD = item("cooked_cod");
    public static final Item SALMON = item("salmon");
    public static final Item COOKED_SALMON = item("cooked_salmon");
    /**
     * Both buckets are plain items here, so using them picks up or places no fluid as Minecraft's
     * buckets do.
     */
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = item("lava_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    /**
     * Plain items with only durability: flint and steel lights nothing, and the pickaxe has no
     * mining speed or attack damage, unlike Minecraft's tool items.
     */
    public static final Item FLINT_AND_STEEL = item("flint_and_steel", new Item.Properties().durability(64));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", new Item.Properties().durability(1561));
    /**
     * Plain items here, so they spawn nothing when used, unlike Minecraft's spawn eggs.
     */
    public static final Item ZOMBIE_SPAWN_EGG = item("zombie_spawn_egg");
    public static final Item HUSK_SPAWN_EGG = item("husk_spawn_egg");
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new ArrowItem(new Item.Properties()));
    // The 16 dyes, "minecraft:<colour>_dye".
    static { for (DyeColor c : DyeColor.values()) register(c.getName() + "_dye", new DyeItem(c, new Item.Properties())); }

    private static Item item(String name) { return item(name, new Item.Properties()); }
    private static Item item(String name, Item.Properties p) { return register(name, new Item(p)); }

    private static Item block(String name, String blockName) {
        Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(blockName));
        return register(name, b == null ? new Item(new Item.Properties()) : new BlockItem(b, new Item.Properties()));
    }

    private static <T extends Item> T register(String name, T item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
