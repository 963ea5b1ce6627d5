// Stand-in for Minecraft's Blocks: not the real host.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks the mod names; each registers in BuiltInRegistries.BLOCK as minecraft:<name>. */
public final class Blocks {
    private Blocks() {}

    private static <B extends Block> B register(String name, B block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    private static Block plain(String name, Properties p) { return register(name, new Block(p)); }
    /** A block whose loot is another item (stone gives cobblestone, ore its raw metal); looked up late, as Items may still be initialising. */
    private static Block dropping(String name, Properties p, Supplier<ItemLike> drop) {
        return register(name, new Block(p) {
            @Override protected List<ItemStack> drops(BlockState state, RandomSource random) { return List.of(new ItemStack(drop.get())); }
        });
    }

    private static Properties stone() { return Properties.of().strength(1.5f, 6f); }
    private static Properties wood() { return Properties.of().strength(2f, 3f).sound(SoundType.WOOD).ignitedByLava(); }
    private static Properties plant() {
        return Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY);
    }

    /** A crop whose seed is its product (carrots, potatoes); a supplier, as Items may still be initialising. */
    private static CropBlock crop(String name, Supplier<ItemLike> seed) {
        return register(name, new CropBlock(plant()) {
            @Override protected ItemLike getBaseSeedId() { return seed.get(); }
            @Override protected ItemLike getProduct() { return seed.get(); }
        });
    }

    /**
     * A plain Block here, not Minecraft's AirBlock.
     */
    public static final Block AIR = plain("air", Properties.of().noCollission().noLootTable().air().replaceable());
    public static final Block STONE = dropping("stone", stone(), () -> Items.COBBLESTONE);
    public static final Block BEDROCK = plain("bedrock", Properties.of().strength(-1f, 3_600_000f).noLootTable());
    public static final Block GRASS_BLOCK = dropping("grass_block", Properties.of().strength(0.6f).sound(SoundType.GRASS),
            () -> Blocks.DIRT);
    public static final Block DIRT = plain("dirt", Properties.of().strength(0.5f).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = plain("coarse_dirt", Properties.of().strength(0.5f).sound(SoundType.GRAVEL));
    public static final Block COBBLESTONE = plain("cobblestone", stone().strength(2f, 6f));
    public static final Block SMOOTH_STONE = plain("smooth_stone", stone().strength(2f, 6f));
    /**
     * A plain Block without the slab's type and waterlogged states, unlike Minecraft's SlabBlock;
     * the other slab, the walls, the fence, the log and the lantern are plain Blocks too and lack
     * their Minecraft classes' states.
     */
    public static final Block SMOOTH_STONE_SLAB = plain("smooth_stone_slab", stone().strength(2f, 6f));
    public static final Block STONE_BRICKS = plain("stone_bricks", stone());
    public static final Block STONE_BRICK_SLAB = plain("stone_brick_slab", stone().strength(2f, 6f));
    public static final Block STONE_BRICK_WALL = plain("stone_brick_wall", stone().noOcclusion());
    public static final Block POLISHED_ANDESITE = plain("polished_andesite", stone());
    public static final Block POLISHED_DIORITE = plain("polished_diorite", stone());
    public static final Block POLISHED_DEEPSLATE = plain("polished_deepslate", stone().strength(3.5f, 6f));
    public static final Block POLISHED_DEEPSLATE_WALL = plain("polished_deepslate_wall", stone().strength(3.5f, 6f).noOcclusion());
    public static final Block PRISMARINE_BRICKS = plain("prismarine_bricks", stone());
    public static final Block OBSIDIAN = plain("obsidian", Properties.of().strength(50f, 1200f));
    public static final Block IRON_ORE = dropping("iron_ore", stone().strength(3f, 3f), () -> Items.RAW_IRON);
    public static final Block MAGMA_BLOCK = plain("magma_block", stone().strength(0.5f).lightLevel(s -> 3));
    public static final Block GLASS = plain("glass", Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final Block IRON_BARS = plain("iron_bars", Properties.of().strength(5f, 6f).sound(SoundType.METAL).noOcclusion());
    public static final Block OAK_PLANKS = plain("oak_planks", wood());
    public static final Block OAK_LOG = plain("oak_log", wood());
    public static final Block OAK_FENCE = plain("oak_fence", wood().noOcclusion());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(wood().noOcclusion()));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockSetType.OAK, wood().noOcclusion()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, wood().noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block IRON_DOOR = register("iron_door",
            new DoorBlock(BlockSetType.IRON, Properties.of().mapColor(MapColor.METAL).strength(5f).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block LANTERN = plain("lantern", Properties.of().mapColor(MapColor.METAL).strength(3.5f).sound(SoundType.METAL)
            .lightLevel(s -> 15).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of()
            .replaceable().noCollission().strength(100f).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of()
            .replaceable().noCollission().strength(100f).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA_CAULDRON = plain("lava_cauldron", Properties.of().strength(2f).noOcclusion().lightLevel(s -> 15));
    public static final Block ICE = plain("ice", Properties.of().strength(0.5f).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final Block FROSTED_ICE = plain("frosted_ice", Properties.of().strength(0.5f).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().replaceable().strength(0.1f).sound(SoundType.SNOW)
            .noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block SNOW_BLOCK = plain("snow_block", Properties.of().strength(0.2f).sound(SoundType.SNOW));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().replaceable().noCollission()
            .instabreak().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY)));
    /**
     * A FireBlock rather than Minecraft's SoulFireBlock, so it shares ordinary fire's behaviour
     * instead of the soul-fire rules.
     */
    public static final Block SOUL_FIRE = register("soul_fire", new FireBlock(Properties.of().replaceable().noCollission()
            .instabreak().lightLevel(s -> 10).pushReaction(PushReaction.DESTROY)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(wood().noOcclusion()
            .lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block RED_CANDLE = register("red_candle", new CandleBlock(Properties.of().noOcclusion().strength(0.1f)
            .lightLevel(CandleBlock::lightLevel).pushReaction(PushReaction.DESTROY)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(stone().strength(3.5f)
            .lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(Properties.of().strength(0.3f)
            .sound(SoundType.GLASS).lightLevel(s -> s.getValue(RedstoneLampBlock.LIT) ? 15 : 0)));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.of().noCollission().strength(0.5f)
            .pushReaction(PushReaction.DESTROY)));
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new DaylightDetectorBlock(wood().strength(0.2f).noOcclusion()));
    public static final Block TNT = register("tnt", new TntBlock(Properties.of().instabreak().sound(SoundType.GRASS).ignitedByLava()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().strength(3f, 4.8f)
            .sound(SoundType.METAL).noOcclusion()));
    public static final Block CHEST = register("chest", new ChestBlock(wood().strength(2.5f)));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(stone().strength(3.5f)));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock(wood().noCollission().strength(1f)));
    public static final Block SPRUCE_SIGN = register("spruce_sign", new StandingSignBlock(wood().noCollission().strength(1f)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().randomTicks()
            .strength(0.6f).sound(SoundType.GRAVEL)));
    public static final Block WHEAT = register("wheat", new CropBlock(plant()));
    public static final Block CARROTS = crop("carrots", () -> Items.CARROT);
    public static final Block POTATOES = crop("potatoes", () -> Items.POTATO);
    public static final Block MELON = plain("melon", Properties.of().strength(1f).sound(SoundType.WOOD));
    public static final Block PUMPKIN = plain("pumpkin", Properties.of().strength(1f).sound(SoundType.WOOD));
    public static final Block MELON_STEM = register("melon_stem", new StemBlock(() -> MELON, plant()));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(() -> PUMPKIN, plant()));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Properties.of().randomTicks()
            .strength(0.2f, 3f).sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(plant()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant()));
}
