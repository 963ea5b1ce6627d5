/*
 * Turns a key-card swipe into a timed pulse. onUseItem compares the held card's access level with
 * the reader's minimum and, on the server, either pulses for the configured seconds and wears the
 * card, or plays a low note and shows a denial message. The minimum and the duration are two
 * clamped properties reached through getProperties, getProperty and setProperty, and both are
 * written to and read back from the block's saved tag.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.item.KeyCardItem;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Swipe a key card on the reader to emit a timed pulse. The card's access
 * level must meet the reader's minimum; the card takes one point of wear per
 * accepted swipe.
 */
public class CardReaderBlockEntity extends PulseDeviceBlockEntity {

    public static final DeviceProperty LEVEL =
            new DeviceProperty("access_level", 1, 3, "");
    public static final DeviceProperty DURATION =
            new DeviceProperty("reader_seconds", 1, 600, "s");

    /**
     * Defaults used until a property is set or a saved tag supplies a value; loadAdditional leaves
     * them untouched when a key is absent.
     */
    private int accessLevel = 1;
    private int durationSeconds = 5;

    public CardReaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CARD_READER.get(), pos, state);
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player,
                                           InteractionHand hand, BlockHitResult hit) {
        if (!(stack.getItem() instanceof KeyCardItem card)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            // Accepts at or above the minimum: a reader at level 2 lets level 2 and 3 cards
            // through and rejects a level 1 card.
            if (card.getAccessLevel() >= accessLevel) {
                level.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.BLOCKS, 0.6f, 1.3f);
                // Seconds become ticks at 20 per second, so the default 5 gives 100 ticks and the
                // 600 maximum gives 12000.
                pulse(durationSeconds * 20);
                // Wears the stack in whichever hand swiped it, so an off-hand card is damaged in
                // the off-hand slot.
                stack.hurtAndBreak(1, player,
                        hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            } else {
                level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASS.value(),
                        SoundSource.BLOCKS, 0.7f, 0.5f);
                // The message carries the reader's required level as its argument.
                player.displayClientMessage(Component.translatable(
                        "message.electricaly.card_denied", accessLevel), true);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(LEVEL, DURATION);
    }

    @Override
    public int getProperty(String id) {
        // Any id other than the access level's reads back the duration.
        return id.equals(LEVEL.id()) ? accessLevel : durationSeconds;
    }

    @Override
    public void setProperty(String id, int value) {
        if (id.equals(LEVEL.id())) accessLevel = LEVEL.clamp(value);
        else if (id.equals(DURATION.id())) durationSeconds = DURATION.clamp(value);
        // Runs even when the id matches neither property.
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.access_level", accessLevel));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("AccessLevel", accessLevel);
        tag.putInt("Duration", durationSeconds);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("AccessLevel")) accessLevel = tag.getInt("AccessLevel");
        if (tag.contains("Duration")) durationSeconds = tag.getInt("Duration");
    }
}
