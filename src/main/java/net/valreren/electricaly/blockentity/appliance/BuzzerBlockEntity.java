/*
 * Plays a configurable note-block sound. Note, instrument and repeat interval are clamped
 * properties that are saved with the block. A note sounds once when power_in rises while the
 * device is powered. When the repeat interval is above zero, it also sounds on every game tick
 * that is a multiple of that interval while powered. play() can also be called directly; it acts
 * only on the server side and counts each note it plays. Received power is forwarded to power_out.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Buzzer multi-sons paramétrable : note (0..24), instrument (0..7), cadence en
 * ticks (0 = déclenchement unique sur le front montant). Expose aussi
 * {@code play()}, ainsi qu'un compteur de notes jouées.
 */
public class BuzzerBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 1;
    public static final DeviceProperty NOTE = new DeviceProperty("note", 0, 24, "");
    public static final DeviceProperty INSTRUMENT = new DeviceProperty("instrument", 0, 7, "");
    public static final DeviceProperty REPEAT = new DeviceProperty("repeat_ticks", 0, 200, "t");

    /**
     * The default of 12 is the middle of the 0..24 range and gives pitch 1.0 in play().
     */
    private int note = 12;
    private int instrument;
    private int repeat;
    private int played;

    public BuzzerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BUZZER.get(), pos, state,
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
        // Only the rising edge plays a note here; steady power makes further notes only through
        // the repeat path in serverTick.
        if (rose("power_in") && on) play();
    }

    @Override
    public void serverTick() {
        // A repeat of 0 turns repetition off. The interval follows the world clock, not the moment
        // of power-up: with repeat 20, notes fall on game times 0, 20, 40 and so on, so the first
        // one may come sooner than 20 ticks after power arrives.
        if (repeat > 0 && powered(USAGE) && level.getGameTime() % repeat == 0) play();
    }

    /** Nombre de notes jouées depuis la création. */
    public int played() { return played; }

    /** Joue la note/instrument courants. */
    public void play() {
        if (level == null || level.isClientSide) return;
        // Empilement octave/demi-ton : 1 octave = 12 notes.
        float pitch = (float) Math.pow(2.0, (note - 12) / 12.0);
        // Pitch doubles every 12 notes around note 12: note 0 gives 2^-1 = 0.5, note 12 gives 1.0
        // and note 24 gives 2.0. A null player makes the sound go to every nearby player.
        level.playSound(null, worldPosition, sound(), SoundSource.RECORDS, 1.0f, pitch);
        if (level instanceof ServerLevel server) {
            // One note particle is sent at the block's horizontal centre, 0.7 above its base.
            server.sendParticles(ParticleTypes.NOTE, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.7, worldPosition.getZ() + 0.5, 1, note / 24.0, 0, 0, 1.0);
        }
        played++;
    }

    /**
     * Instrument 0, and any value not listed, maps to the harp.
     */
    private SoundEvent sound() {
        return switch (instrument) {
            case 1 -> SoundEvents.NOTE_BLOCK_BASS.value();
            case 2 -> SoundEvents.NOTE_BLOCK_BELL.value();
            case 3 -> SoundEvents.NOTE_BLOCK_CHIME.value();
            case 4 -> SoundEvents.NOTE_BLOCK_GUITAR.value();
            case 5 -> SoundEvents.NOTE_BLOCK_PLING.value();
            case 6 -> SoundEvents.NOTE_BLOCK_XYLOPHONE.value();
            case 7 -> SoundEvents.NOTE_BLOCK_BIT.value();
            default -> SoundEvents.NOTE_BLOCK_HARP.value();
        };
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(NOTE, INSTRUMENT, REPEAT); }

    @Override
    public int getProperty(String id) {
        // Any id other than instrument or repeat_ticks reads the note, not only the id "note".
        return switch (id) {
            case "instrument" -> instrument;
            case "repeat_ticks" -> repeat;
            default -> note;
        };
    }

    @Override
    public void setProperty(String id, int value) {
        switch (id) {
            case "instrument" -> instrument = INSTRUMENT.clamp(value);
            case "repeat_ticks" -> repeat = REPEAT.clamp(value);
            // Unknown ids also write the note, and every value is clamped to its property's range
            // before it is stored.
            default -> note = NOTE.clamp(value);
        }
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.buzzer", note, played));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Note", note);
        tag.putInt("Instrument", instrument);
        tag.putInt("Repeat", repeat);
        tag.putInt("Played", played);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Note key falls back to 12 to match the field default; the other keys read as 0
        // when absent.
        note = tag.contains("Note") ? tag.getInt("Note") : 12;
        instrument = tag.getInt("Instrument");
        repeat = tag.getInt("Repeat");
        played = tag.getInt("Played");
    }
}
