/*
 * A pager item that pairs with a radio frequency and alerts its holder. Pairing copies the
 * frequency of a clicked RfTuned block entity into the stack's RF_FREQUENCY component, overwriting
 * any earlier value. On the server, inventoryTick checks that frequency through RfChannels every
 * 10 game ticks for any player carrying the pager. When the frequency is active near the player,
 * it plays a bell and shows an action-bar message, then puts the item on a cooldown. A missing or
 * non-positive frequency means unpaired, which disables polling.
 */
package net.valreren.electricaly.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.valreren.electricaly.blockentity.logic.RfTuned;
import net.valreren.electricaly.power.RfChannels;
import net.valreren.electricaly.registry.ModComponents;

/** RF pager. Pair it by right-clicking an RF-tuned device; while it is in a
 *  player's inventory, activity on its frequency rings a bell and shows the
 *  frequency on the action bar, throttled by a cooldown. */
public class RfPagerItem extends Item {

    public RfPagerItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * A missing component yields 0. Callers treat any value of 0 or below as unpaired.
     */
    public static int frequency(ItemStack stack) {
        Integer stored = stack.get(ModComponents.RF_FREQUENCY.get());
        return stored == null ? 0 : stored;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockEntity be = level.getBlockEntity(context.getClickedPos());
        // PASS on anything other than an RfTuned block entity lets normal block interaction go on.
        if (!(be instanceof RfTuned tuned)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // Only the server writes the component. The client still returns success so the hand
            // animation plays.
            context.getItemInHand().set(ModComponents.RF_FREQUENCY.get(), tuned.getFrequency());
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(
                        Component.translatable("message.electricaly.rf_paired", tuned.getFrequency()), true);
            }
            level.playSound(null, context.getClickedPos(), SoundEvents.NOTE_BLOCK_CHIME.value(),
                    SoundSource.PLAYERS, 0.6f, 1.6f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The cheap filters come first: server only, every tenth game tick (gameTime 0, 10, 20,
        // ...), and only when the holder is a player.
        if (level.isClientSide || level.getGameTime() % 10 != 0 || !(entity instanceof Player player)) return;
        int frequency = frequency(stack);
        // The cooldown is keyed by the item, not the stack, so two pagers of this item in one
        // inventory share it and cannot both ring in the same window.
        if (frequency <= 0 || player.getCooldowns().isOnCooldown(this)) return;
        // The check is made at the player's current block position.
        if (RfChannels.isActive(level, frequency, player.blockPosition())) {
            // The 40-tick cooldown limits alerts to roughly one every two seconds at 20 ticks per
            // second, even while the channel stays active.
            player.getCooldowns().addCooldown(this, 40);
            level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_BELL.value(),
                    SoundSource.PLAYERS, 0.7f, 1.8f);
            player.displayClientMessage(
                    Component.translatable("message.electricaly.pager_signal", frequency)
                            .withStyle(ChatFormatting.GOLD), true);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int frequency = frequency(stack);
        // This tooltip reuses the remote's translation keys for the frequency and unpaired lines.
        // Only the help line is pager-specific.
        if (frequency > 0) {
            tooltip.add(Component.translatable("tooltip.electricaly.rf_remote.frequency", frequency)
                    .withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("tooltip.electricaly.rf_remote.unpaired").withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("tooltip.electricaly.rf_pager.help").withStyle(ChatFormatting.DARK_GRAY));
    }
}
