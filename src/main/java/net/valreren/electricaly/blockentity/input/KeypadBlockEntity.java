/*
 * Runs a code lock whose entry and setting both arrive through onCodeEntered, after onUse opens
 * the keypad screen on the client in set or entry mode. A matching code starts a pulse; each
 * mismatch raises a failure counter, and the third one starts a lockout that serverTick counts
 * down. Who may set the code depends on isOwner and operator permission, and the update tag sent
 * to clients carries a placeholder instead of the stored code.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Code entry keypad. While no code is set, the owner (or anyone, if there is no owner)
 * or an operator may set one; afterwards a correct code pulses the output for two seconds.
 * Three wrong codes lock the keypad for five seconds.
 */
public class KeypadBlockEntity extends PulseDeviceBlockEntity implements CodeReceiver {

    public static final int PULSE_TICKS = 40;
    private static final int LOCKOUT_TICKS = 100;

    /**
     * The empty string means no code is set; hasCode() tests exactly that.
     */
    private String code = "";
    @Nullable
    private UUID owner;
    private int failures;
    private int lockoutTicks;

    public KeypadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.KEYPAD.get(), pos, state);
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        markStateChanged();
    }
    /**
     * An unowned keypad treats every player as its owner.
     */
    public boolean isOwner(Player player) {
        return owner == null || owner.equals(player.getUUID());
    }

    public boolean hasCode() {
        return !code.isEmpty();
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public boolean canSetCode(ServerPlayer player) {
        return isOwner(player) || player.hasPermissions(2);
    }

    @Override
    public void onCodeEntered(ServerPlayer player, String entered, boolean set) {
        // Set requests are checked again on the server and ignored silently when the player may
        // not set a code or validCode rejects the input; they bypass the lockout and leave the old
        // code in place on rejection.
        if (set) {
            if (canSetCode(player) && CodeReceiver.validCode(entered)) {
                code = entered;
                failures = 0;
                markStateChanged();
                level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(),
                        SoundSource.BLOCKS, 0.6f, 1.4f);
                player.displayClientMessage(Component.translatable("message.electricaly.code_set"), true);
            }
            return;
        }
        if (lockoutTicks > 0) {
            player.displayClientMessage(Component.translatable("message.electricaly.keypad_locked"), true);
            return;
        }
        // With no code set, every entry fails and counts towards the lockout.
        if (hasCode() && code.equals(entered)) {
            failures = 0;
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BIT.value(),
                    SoundSource.BLOCKS, 0.6f, 1.6f);
            pulse(PULSE_TICKS);
        } else {
            failures++;
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.BLOCKS, 0.7f, 0.5f);
            // The third consecutive wrong entry resets the counter and starts the lockout; entries
            // during it are turned away above without counting.
            if (failures >= 3) {
                failures = 0;
                lockoutTicks = LOCKOUT_TICKS;
                markStateChanged();
            }
            player.displayClientMessage(Component.translatable("message.electricaly.wrong_code"), true);
        }
    }

    @Override
    public void serverTick() {
        super.serverTick();
        // Pre-decrement: a value of 1 reaches 0 this tick and marks the state changed once, so
        // status can drop the locked-out line; ticks in between change nothing visible.
        if (lockoutTicks > 0 && --lockoutTicks == 0) {
            markStateChanged();
        }
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Set mode opens whenever no code exists, or when the owner uses the keypad while
        // sneaking; a non-owner operator who sneaks on a coded keypad still gets entry mode.
        boolean set = !hasCode() || (player.isSecondaryUseActive() && isOwner(player));
        // Only reachable on a keypad without a code, since a non-owner never gets set mode
        // otherwise; such players get a message instead of the screen.
        if (set && !isOwner(player) && !player.hasPermissions(2)) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.electricaly.not_owner"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // The screen opens on the client only; the server side just reports success.
        if (level.isClientSide) {
            ClientHooks.openKeypad(worldPosition, set);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(hasCode() ? "status.electricaly.code_set" : "status.electricaly.code_unset"));
        if (lockoutTicks > 0) {
            lines.add(Component.translatable("status.electricaly.locked_out"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Code", code);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putInt("Failures", failures);
        tag.putInt("Lockout", lockoutTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        code = tag.getString("Code");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        failures = tag.getInt("Failures");
        lockoutTicks = tag.getInt("Lockout");
    }

    /** Never sync the real code to clients; only whether one is set. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // A client reading this tag sees either an empty code or a fixed placeholder, so its
        // hasCode() still tells set from unset.
        tag.putString("Code", code.isEmpty() ? "" : "****");
        return tag;
    }
}
