// Stand-in for Minecraft's Item: not the real host.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize, maxDamage;
    @Nullable private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /**
     * The item of a block. A vanilla block with no item of its own gets a plain BlockItem under the
     * block's id the first time it is asked for; an unknown block gives air.
     */
    public static Item byBlock(Block block) {
        Item air = Items.AIR;
        Item item = BY_BLOCK.get(block);
        if (item != null) return item;
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        if (key == null || !key.getNamespace().equals("minecraft") || key.getPath().equals("air")) return air;
        if (BuiltInRegistries.ITEM.containsKey(key)) return BuiltInRegistries.ITEM.get(key);
        // Minecraft's byBlock only reads its block-to-item map and gives air when the block is
        // missing; it never registers an item.
        return BuiltInRegistries.ITEM.register(key, new BlockItem(block, new Properties()));
    }

    @Override public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    @Nullable public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        // A path with slashes keeps them here, where Minecraft replaces each slash with a dot.
        return key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath();
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    /**
     * of ignores the level and always gives EMPTY, where Minecraft's of gives a non-null level a
     * context that reaches that level's registries.
     */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        static TooltipContext of(@Nullable Level level) { return EMPTY; }
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        @Nullable Item craftingRemainingItem;

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties durability(int d) { maxDamage = d; return this; }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
    }
}
