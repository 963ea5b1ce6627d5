/*
 * Plays an alternating two-tone alarm while the device is powered, and forwards the power it
 * receives to power_out. A phase counter goes up once per server tick only while powered, plays a
 * sound every 15 ticks, and is reset to zero whenever the inputs change to unpowered.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Sirène à deux tons tant que l'appareil est alimenté. */
public class AudioAlarmBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 1;
    private int phase;

    public AudioAlarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUDIO_ALARM.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        setPoweredFlag(on);
        // Resetting here means that after power returns the cycle starts again, with the first
        // tone at phase 15.
        if (!on) phase = 0;
    }

    @Override
    public void serverTick() {
        if (!powered(USAGE)) return;
        phase++;
        // Phase 15 gives 15 / 15 = 1, which is odd, so the pitch is 1.2; phase 30 gives 2, which
        // is even, so the pitch is 0.9. The two tones therefore swap every 15 ticks.
        if (phase % 15 == 0) {
            // Alterne deux tons pour une sirène simple.
            float pitch = ((phase / 15) % 2 == 0) ? 0.9f : 1.2f;
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.BLOCKS, 2.5f, pitch);
        }
    }
}
