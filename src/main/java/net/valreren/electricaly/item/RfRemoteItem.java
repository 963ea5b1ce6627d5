/*
 * A handheld RF remote with two modes. Using it on an RfTuned block entity pairs it by copying
 * that device's frequency into the stack's RF_FREQUENCY component. Using it in the air sends a
 * short pulse on the stored frequency through RfChannels. Right-clicking a block tries useOn
 * first, and use only runs when useOn returns PASS, so clicking a tuned device pairs instead of
 * pulsing. A missing or non-positive frequency counts as unpaired and makes use fail.
 */
package net.valreren.electricaly.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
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

/** RF remote. Pair it to a device by right-clicking the device (its frequency
 *  is copied to the remote); while it holds a frequency, using it fires a
 *  brief pulse on that frequency. */
public class RfRemoteItem extends Item {

    /**
     * The length of each pulse in game ticks, passed to RfChannels.pulse. 20 ticks is one second
     * at the normal tick rate.
     */
    public static final int PULSE_TICKS = 20;

    public RfRemoteItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /** The remote's frequency, or 0 when unpaired. */
    public static int frequency(ItemStack stack) {
        // Absent means 0, and use and the tooltip both treat any value of 0 or below as unpaired.
        Integer stored = stack.get(ModComponents.RF_FREQUENCY.get());
        return stored == null ? 0 : stored;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockEntity be = level.getBlockEntity(context.getClickedPos());
        // Other blocks give PASS, so the game falls through to use and a pulse.
        if (!(be instanceof RfTuned tuned)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // Pairing again overwrites the previous frequency without any confirmation.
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
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        int frequency = frequency(stack);
        // An unpaired remote fails on both sides, but only the server sends the hint message, so
        // it is not shown twice.
        if (frequency <= 0) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.electricaly.rf_unpaired"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            // The pulse starts from the player's eye position rather than their feet.
            RfChannels.pulse(level, frequency, player.getEyePosition(), PULSE_TICKS);
            level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_BIT.value(),
                    SoundSource.PLAYERS, 0.5f, 1.4f);
            // A 10-tick cooldown keyed by the item limits pulses to about two per second per
            // player.
            player.getCooldowns().addCooldown(this, 10);
        }
        // swing runs on both sides so the arm animation shows whether or not the client predicted
        // the use.
        player.swing(hand);
        // The stack itself is not modified by firing.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int frequency = frequency(stack);
        if (frequency > 0) {
            tooltip.add(Component.translatable("tooltip.electricaly.rf_remote.frequency", frequency)
                    .withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("tooltip.electricaly.rf_remote.unpaired").withStyle(ChatFormatting.GRAY));
        }
        // A help line is always appended after the paired or unpaired line.
        tooltip.add(Component.translatable("tooltip.electricaly.rf_remote.help").withStyle(ChatFormatting.DARK_GRAY));
    }
}
