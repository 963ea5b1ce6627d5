/*
 * Rings a bell and, when an owner is set and online, sends that player a red chat message with the
 * alarm's label and coordinates. A rising edge on power_in while the power test passes rings at
 * once and restarts the repeat counter. serverTick then counts powered ticks and rings again every
 * REPEAT_TICKS. A name tag with a custom name sets the label, and the owner, label and ring count
 * are saved to NBT.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Rings and tells its owner in chat whenever power is restored, and again every
 * REPEAT_TICKS while it stays powered.
 */
public class SmartAlarmBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 1;
    /** How often a still-powered alarm re-announces itself, in ticks. */
    private static final int REPEAT_TICKS = 200;

    /**
     * The player that notifyOwner messages. When this is null, the bell still rings but no message
     * is sent; it is saved only when present.
     */
    @Nullable
    private UUID owner;
    private String label = "";
    /**
     * Powered ticks since the last ring. It holds its value while unpowered, and the rising edge
     * in onInputsChanged sets it back to 0.
     */
    private int repeat;
    /**
     * Counts every ring, including those with no owner or an offline owner.
     */
    private int triggered;

    public SmartAlarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMART_ALARM.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    /**
     * Passing null removes the owner, and saving then leaves out the Owner key.
     */
    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean now = powered(USAGE);
        setPoweredFlag(now);
        // Needs both a rise on power_in and a passing power test; a rise that still leaves
        // powered(USAGE) false rings nothing.
        if (rose("power_in") && now) {
            // The circuit just came back: ring immediately.
            repeat = 0;
            notifyOwner();
        }
    }

    @Override
    public void serverTick() {
        if (!powered(USAGE)) return;
        // Counts up to 200, so the 200th powered tick after a ring rings again, every 10 seconds
        // at 20 ticks per second.
        if (++repeat >= REPEAT_TICKS) {
            repeat = 0;
            notifyOwner();
        }
    }

    private void notifyOwner() {
        triggered++;
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.BLOCKS, 0.8f, 1.4f);
        // The sound plays on every ring. The message is skipped when there is no owner, when the
        // level is not a ServerLevel, or when the owner is offline and getPlayer returns null.
        if (owner == null || !(level instanceof ServerLevel server)) return;
        ServerPlayer player = server.getServer().getPlayerList().getPlayer(owner);
        if (player == null) return;
        // Coordinates as plain text, for example "10, 64, -3".
        Component where = Component.literal(worldPosition.getX() + ", "
                + worldPosition.getY() + ", " + worldPosition.getZ());
        // An empty label falls back to the block's translated name.
        Component name = label.isEmpty() ? Component.translatable("block.electricaly.smart_alarm")
                : Component.literal(label);
        player.sendSystemMessage(Component.translatable("message.electricaly.smart_alarm", name, where)
                .withStyle(ChatFormatting.RED));
        markStateChanged();
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a name tag carrying a custom name sets the label; a plain name tag falls through to
        // the default interaction.
        if (stack.is(Items.NAME_TAG) && stack.has(DataComponents.CUSTOM_NAME)) {
            if (!level.isClientSide) {
                // The label is the tag's display name as plain text, and the tag is used up unless
                // the player is in creative.
                label = stack.getHoverName().getString();
                if (!player.isCreative()) stack.shrink(1);
                markStateChanged();
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (!label.isEmpty()) {
            lines.add(Component.translatable("status.electricaly.camera_label", label));
        }
        lines.add(Component.translatable(owner == null ? "status.electricaly.alarm_no_owner"
                : "status.electricaly.alarm_owner", triggered));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("Label", label);
        tag.putInt("Triggered", triggered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Owner key loads as null, which matches saving, where the key is written only
        // when an owner is set.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        label = tag.getString("Label");
        triggered = tag.getInt("Triggered");
    }
}
