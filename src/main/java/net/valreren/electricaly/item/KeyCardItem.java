/*
 * An access card whose level is fixed per registered item instance rather than stored on the
 * stack, so every card from one registration reports the same level in its tooltip and through
 * getAccessLevel.
 */
package net.valreren.electricaly.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Access card carrying a fixed access level. Non-stackable, with 25 durability. */
public class KeyCardItem extends Item {

    /**
     * Set once in the constructor, with no range check.
     */
    private final int accessLevel;

    public KeyCardItem(Properties properties, int accessLevel) {
        super(properties.stacksTo(1).durability(25));
        this.accessLevel = accessLevel;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The level is passed as the translation argument.
        tooltip.add(Component.translatable("tooltip.electricaly.key_card", accessLevel)
                .withStyle(ChatFormatting.GRAY));
    }
}
