// Stand-in for Minecraft's BlastingRecipe: not the real host.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Item ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.BLASTING, ingredient, result, experience, cookingTime);
    }
}
