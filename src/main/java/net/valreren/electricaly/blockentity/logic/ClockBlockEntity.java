/*
 * Emits a timed pulse on the output while powered, built on the pulse machinery of its parent,
 * which serverTick calls first. A countdown in ticks drops by one on each powered tick and is
 * reloaded to seconds times 20 when it runs out. Losing power zeroes it, so the first powered tick
 * afterwards pulses at once. The period and the remaining countdown are saved.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.blockentity.input.PulseDeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Pulses its output briefly at a configurable interval, but only while powered: without
 * power the countdown is reset, so no pulse fires. The period is set in seconds, from
 * 1 second to 10 minutes.
 */
public class ClockBlockEntity extends PulseDeviceBlockEntity {

    public static final int USAGE = 1;
    public static final int PULSE_TICKS = 20;
    public static final DeviceProperty PERIOD = new DeviceProperty("clock_seconds", 1, 600, "s");

    private int seconds = 5;
    private int countdown;

    public ClockBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CLOCK.get(), pos, state);
    }

    @Override
    protected int usage() {
        return USAGE;
    }

    @Override
    public void serverTick() {
        super.serverTick();
        if (!powered(USAGE)) {
            countdown = 0;
            return;
        }
        // Pre-decrement: with seconds at 5 the countdown is reloaded to 100, and the next pulse
        // comes on the 100th later tick; a zero countdown fires immediately.
        if (--countdown <= 0) {
            countdown = seconds * 20;
            pulse(PULSE_TICKS);
        }
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(PERIOD);
    }

    @Override
    public int getProperty(String id) {
        return seconds;
    }

    @Override
    public void setProperty(String id, int value) {
        seconds = PERIOD.clamp(value);
        // Shortening takes effect now (countdown 80 with a new period of 2 s becomes 40);
        // lengthening waits for the next reload.
        countdown = Math.min(countdown, seconds * 20);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Remaining whole seconds by integer division, so 59 ticks shows 2.
        lines.add(Component.translatable("status.electricaly.clock", seconds, Math.max(0, countdown) / 20));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Seconds", seconds);
        tag.putInt("Countdown", countdown);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        seconds = tag.contains("Seconds") ? tag.getInt("Seconds") : 5;
        // A missing countdown loads as 0, so a powered clock pulses on its first tick.
        countdown = tag.getInt("Countdown");
    }
}
