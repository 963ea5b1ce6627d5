// Stand-in for Minecraft's RecipeType: not the real host.
package net.minecraft.world.item.crafting;

public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("smelting");
    public static final RecipeType<BlastingRecipe> BLASTING = new RecipeType<>("blasting");
    public static final RecipeType<SmokingRecipe> SMOKING = new RecipeType<>("smoking");

    private final String name;

    private RecipeType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
