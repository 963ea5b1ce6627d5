// Stand-in for Minecraft's SmeltingRecipe: not the real host.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Item ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, ingredient, result, experience, cookingTime);
    }
}
