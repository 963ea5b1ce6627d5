// Stand-in for Minecraft's AbstractCookingRecipe: not the real host.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input item cooks into a result in cookingTime ticks, giving experience. */
public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final RecipeType<?> type;
    private final Item ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    protected AbstractCookingRecipe(RecipeType<?> type, Item ingredient, ItemStack result, float experience, int cookingTime) {
        this.type = type; this.ingredient = ingredient; this.result = result; this.experience = experience; this.cookingTime = cookingTime;
    }

    /**
     * Matches one exact item only, where Minecraft tests an Ingredient that can accept several
     * items or a tag.
     */
    @Override public boolean matches(SingleRecipeInput input, Level level) { return input.item().is(ingredient); }
    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeType<?> getType() { return type; }
    public float getExperience() { return experience; }
    public int getCookingTime() { return cookingTime; }
}
