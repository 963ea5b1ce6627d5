/*
 * Listens for explosions reported through the static notifyExplosion. One landing within the range
 * plus its own radius starts a 40-tick pulse that drives the explosion output. Server-side
 * instances add themselves to a per-level set on load and drop out when removed or when their
 * chunk unloads. Unlike the base class, power_out carries passthrough power whether or not a pulse
 * is active.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Pulses when an explosion ({@link #notifyExplosion}) happens within a
 * configurable range.
 */
public class SeismicSensorBlockEntity extends PulseDeviceBlockEntity {
    public static final int USAGE = 1;
    public static final int PULSE_TICKS = 40;

    public static final DeviceProperty RANGE = new DeviceProperty("sensor_range", 1, 128, "m");

    /** Loaded sensors per level, so an explosion only visits its own world. */
    private static final Map<Level, Set<SeismicSensorBlockEntity>> LOADED = new WeakHashMap<>();

    private int range = -1; // -1 = use the configured default
    private int lastStrength;

    public SeismicSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMIC_SENSOR.get(), pos, state, List.of(
            SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out("explosion")));
    }

    private int range() { return range < 0 ? Config.SEISMIC_RANGE.get() : range; }

    /** Tells every loaded sensor in the level about an explosion. */
    public static void notifyExplosion(Level level, Vec3 center, float radius) {
        Set<SeismicSensorBlockEntity> sensors = LOADED.get(level);
        if (sensors == null) return;
        // Snapshot: a block may unload mid-iteration.
        for (SeismicSensorBlockEntity sensor : sensors.toArray(new SeismicSensorBlockEntity[0])) {
            sensor.onExplosion(center, radius);
        }
    }

    private void onExplosion(Vec3 center, float radius) {
        if (isRemoved() || !powered(USAGE)) return;
        // Squared distances avoid a square root. Example: range 16 and radius 4 give r = 20, so an
        // explosion up to 20 blocks (squared 400) from the block center triggers.
        double r = range() + radius;
        if (center.distanceToSqr(worldPosition.getCenter()) > r * r) return;
        // Radius 4 gives 40. A radius below 0.05 rounds to 0 and is raised to 1.
        lastStrength = Math.max(1, Math.round(radius * 10f));
        // During a pulse, a new explosion resets it to 40 ticks (two seconds at 20 ticks per
        // second) and the sound plays again.
        pulse(PULSE_TICKS);
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASEDRUM.value(), SoundSource.BLOCKS, 0.8f, 0.5f);
    }

    @Override protected int usage() { return USAGE; }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
        out("explosion", isActive() && powered(USAGE) ? 1 : 0);
    }

    // --- listener registry ---

    @Override public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // Client-side copies are never registered, so notifyExplosion only reaches server
            // instances.
            LOADED.computeIfAbsent(level, l -> Collections.newSetFromMap(new WeakHashMap<>())).add(this);
        }
    }

    @Override public void setRemoved() { super.setRemoved(); forget(); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); forget(); }

    private void forget() {
        if (level != null) {
            Set<SeismicSensorBlockEntity> sensors = LOADED.get(level);
            if (sensors != null) sensors.remove(this);
        }
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(RANGE); }
    /**
     * Reports the effective range, so the configured default shows while range is -1.
     */
    @Override public int getProperty(String id) { return range(); }
    @Override public void setProperty(String id, int value) {
        // The clamp is built with bounds 1 and 128, so after this the sensor no longer follows the
        // configured default.
        range = RANGE.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(isActive() ? "status.electricaly.seismic_hit" : "status.electricaly.seismic_idle",
            range()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Range", range);
        tag.putInt("Strength", lastStrength);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A saved -1 loads back as -1, so a sensor left on the default keeps following the config.
        range = tag.contains("Range") ? tag.getInt("Range") : -1;
        lastStrength = tag.getInt("Strength");
    }
}
