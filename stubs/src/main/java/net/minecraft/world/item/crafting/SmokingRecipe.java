// Stand-in for Minecraft's SmokingRecipe: not the real host.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(Item ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMOKING, ingredient, result, experience, cookingTime);
    }
}
