/*
 * Gates power with a countdown: toggling, by right-click or a rising edge on the toggle input,
 * either starts a countdown of the set duration or cancels one already running. While ticks
 * remain, power_in passes to power_out. serverTick counts down once per tick, re-evaluates outputs
 * when the count hits zero, and syncs clients once per whole second between. The duration is a
 * clamped property, and both it and the remaining ticks are saved, so a running timer resumes
 * after reload.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

public class TimerBlockEntity extends DeviceBlockEntity {

    /**
     * Duration in seconds, clamped to 1..3600 by setProperty.
     */
    public static final DeviceProperty DURATION =
            new DeviceProperty("timer_seconds", 1, 3600, "s");

    /**
     * Default duration, kept when a loaded tag has no "Duration".
     */
    private int durationSeconds = 10;
    /**
     * Ticks left at 20 per second; 0 means idle.
     */
    private int remainingTicks;

    public TimerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TIMER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in("toggle"), SlotDef.out("power_out")));
    }

    public boolean isRunning() {
        return remainingTicks > 0;
    }

    public void toggle() {
        // A running timer stops at once; an idle one starts, e.g. 10 seconds gives 200 ticks.
        remainingTicks = isRunning() ? 0 : durationSeconds * 20;
        markStateChanged();
        requestEvaluation();
        // Pitch is chosen after the change, so starting sounds higher than stopping.
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_HAT.value(),
                SoundSource.BLOCKS, 0.5f, isRunning() ? 1.5f : 0.8f);
    }

    @Override
    public void serverTick() {
        if (remainingTicks > 0) {
            remainingTicks--;
            // Reaching zero ends the output, so state is marked and outputs re-evaluated on that
            // tick only.
            if (remainingTicks == 0) {
                markStateChanged();
                requestEvaluation();
            } else if (remainingTicks % 20 == 0) {
                requestSync();   // keep the client's countdown current
            }
        }
    }

    @Override
    protected void onInputsChanged() {
        // Only the rising edge toggles, so a held-high input does not toggle again.
        if (rose("toggle")) toggle();
    }

    @Override
    public void computeOutputs() {
        out("power_out", isRunning() ? in("power_in") : 0);
    }

    /** Right-click starts/stops the timer. */
    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneak-use keeps the base behaviour.
        if (player.isSecondaryUseActive()) return super.onUse(player, hand, hit);
        // Toggling happens server-side; the client still gets a success result for the hand swing.
        if (!level.isClientSide) toggle();
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(DURATION);
    }

    @Override
    public int getProperty(String id) {
        // Only one property exists, so the id is not checked.
        return durationSeconds;
    }

    @Override
    public void setProperty(String id, int value) {
        // A running countdown keeps its remaining ticks; the new duration applies on the next
        // start.
        durationSeconds = DURATION.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(isRunning()
                ? Component.translatable("status.electricaly.timer_remaining",
                        (remainingTicks + 19) / 20)
                : Component.translatable("status.electricaly.timer_idle", durationSeconds));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Duration", durationSeconds);
        tag.putInt("Remaining", remainingTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Duration")) durationSeconds = tag.getInt("Duration");
        // A tag without "Remaining" gives 0, so the timer loads idle.
        remainingTicks = tag.getInt("Remaining");
    }
}
