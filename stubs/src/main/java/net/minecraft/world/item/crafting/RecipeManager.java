// Stand-in for Minecraft's RecipeManager: not the real host.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A plain table of a few vanilla cooking recipes: furnace 200 ticks, blast furnace and smoker 100. */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        ore(Items.RAW_IRON, Items.IRON_INGOT, 0.7f);
        ore(Items.IRON_ORE, Items.IRON_INGOT, 0.7f);
        ore(Items.RAW_COPPER, Items.COPPER_INGOT, 0.7f);
        ore(Items.RAW_GOLD, Items.GOLD_INGOT, 1.0f);
        food(Items.BEEF, Items.COOKED_BEEF);
        food(Items.PORKCHOP, Items.COOKED_PORKCHOP);
        food(Items.CHICKEN, Items.COOKED_CHICKEN);
        food(Items.COD, Items.COOKED_COD);
        food(Items.SALMON, Items.COOKED_SALMON);
        food(Items.POTATO, Items.BAKED_POTATO);
        add(new SmeltingRecipe(Items.COBBLESTONE, new ItemStack(Items.STONE), 0.1f, 200), "stone");
        add(new SmeltingRecipe(Items.SAND, new ItemStack(Items.GLASS), 0.1f, 200), "glass");
        // Only the oak log gives charcoal here, while Minecraft's charcoal recipe takes any log
        // from its tag of logs that burn.
        add(new SmeltingRecipe(Items.OAK_LOG, new ItemStack(Items.CHARCOAL), 0.15f, 200), "charcoal");
    }

    private void ore(Item in, Item out, float xp) {
        add(new SmeltingRecipe(in, new ItemStack(out), xp, 200), name(out) + "_from_smelting_" + name(in));
        add(new BlastingRecipe(in, new ItemStack(out), xp, 100), name(out) + "_from_blasting_" + name(in));
    }

    private void food(Item in, Item out) {
        add(new SmeltingRecipe(in, new ItemStack(out), 0.35f, 200), name(out));
        add(new SmokingRecipe(in, new ItemStack(out), 0.35f, 100), name(out) + "_from_smoking");
    }

    private static String name(Item item) { return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).getPath(); }

    private void add(Recipe<?> recipe, String id) { recipes.add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), recipe)); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> h : recipes)
            if (h.value().getType() == type && ((T) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        return Optional.empty();
    }
}

