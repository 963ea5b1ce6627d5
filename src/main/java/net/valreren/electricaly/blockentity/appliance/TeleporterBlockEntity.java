/*
 * Links teleport pads by frequency within one server level. Each pad adds itself to the static
 * LOADED registry in onLoad and leaves it on removal or chunk unload; partner() searches that
 * registry for the nearest ready pad with the same frequency. Every server tick a powered pad with
 * no cooldown scans the space above it, compares the entities found with the UUIDs it saw on the
 * previous scan, and sends only newcomers to the partner. A jump puts both pads on cooldown,
 * starts a pulse on both TELEPORTED outputs, and records the arrivals in the target's present set
 * so they are not sent straight back. Frequency and the jump count are saved in NBT; cooldown,
 * pulse and present are not, so they reset on reload.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Frequency-matched teleport pads. Two or more powered pads in the same
 * level and on the same frequency link up: an entity that steps onto a
 * pad is sent to the nearest other ready pad of that frequency.
 * Unpowered pads neither send nor receive. A 20-tick cooldown on both
 * ends prevents ping-pong bouncing.
 *
 * <p>A powered pad uses 100 W. The teleported output pulses for 20 ticks
 * after each jump.
 */
public class TeleporterBlockEntity extends DeviceBlockEntity {

    public static final String TELEPORTED = "teleported";
    public static final int USAGE = 100;
    public static final int COOLDOWN = 20;
    public static final int PULSE_TICKS = 20;
    /**
     * Frequency range 1..9999; setProperty clamps into it.
     */
    public static final DeviceProperty FREQUENCY = new DeviceProperty("frequency", 1, 9999, "");

    /** Loaded server-side pads per level, for partner lookup. */
    private static final Map<Level, Set<TeleporterBlockEntity>> LOADED = new WeakHashMap<>();

    private int frequency = 1;
    private int cooldown;
    private int pulse;
    private int jumps;
    /**
     * UUIDs seen on the pad at the last scan; an entity is sent only on the scan where it first
     * appears, so standing still never re-triggers a jump.
     */
    private final Set<UUID> present = new HashSet<>();

    public TeleporterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TELEPORTER.get(), pos, state,
            List.of(SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out(TELEPORTED)));
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
        // TELEPORTED reads 1 only while the pulse is running and some power arrives at power_in.
        out(TELEPORTED, pulse > 0 && in("power_in") > 0 ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        setPoweredFlag(powered(USAGE));
    }

    public int frequency() { return frequency; }
    public int jumps() { return jumps; }

    public boolean isReady() {
        // Checked on the receiving pad by partner(), so pads that are unpowered, cooling down or
        // removed are never chosen as targets.
        return powered(USAGE) && cooldown == 0 && !isRemoved();
    }

    @Override
    public void serverTick() {
        // The pulse counts down even during cooldown; when it reaches 0 a re-evaluation drops
        // TELEPORTED, so a pulse of 20 ends 20 ticks after the jump.
        if (pulse > 0 && --pulse == 0) requestEvaluation();
        if (cooldown > 0) {
            cooldown--;
            // During cooldown present is left untouched, so an entity that arrived and stays on
            // the pad is still known when the cooldown ends.
            return;
        }
        if (!powered(USAGE) || !(level instanceof ServerLevel server)) {
            // Clearing present while unpowered means that, once power returns, everyone already on
            // the pad counts as a newcomer.
            present.clear();
            return;
        }

        if (level.getGameTime() % 4 == 0) {
            server.sendParticles(ParticleTypes.PORTAL,
                worldPosition.getX() + 0.5, worldPosition.getY() + 0.3, worldPosition.getZ() + 0.5,
                2, 0.35, 0.1, 0.35, 0.02);
        }

        // Entities standing on top of the pad block.
        AABB pad = new AABB(worldPosition).move(0, 2 / 16.0, 0).inflate(-0.2, 0, -0.2).expandTowards(0, 0.5, 0);
        // The box spans x and z 0.2..0.8 of the block and y from 0.125 to 1.625 above its base;
        // spectators and passengers are excluded.
        List<Entity> onPad = level.getEntitiesOfClass(Entity.class, pad,
            e -> !e.isSpectator() && !e.isPassenger());

        List<Entity> riders = new ArrayList<>();
        for (Entity entity : onPad) {
            if (!present.contains(entity.getUUID())) riders.add(entity);
        }
        // present is rebuilt before the partner check, so an entity that arrives while no partner
        // exists is not sent later unless it steps off and back on.
        present.clear();
        for (Entity entity : onPad) present.add(entity.getUUID());
        if (riders.isEmpty()) return;

        TeleporterBlockEntity target = partner();
        if (target == null) return;

        for (Entity entity : riders) {
            BlockPos dest = target.worldPosition;
            entity.teleportTo(dest.getX() + 0.5, dest.getY() + 1.05, dest.getZ() + 0.5);
            entity.fallDistance = 0;
            // Moving the UUID to the target's present set stops the target from treating the
            // arrival as a newcomer once its cooldown ends.
            present.remove(entity.getUUID());
            target.present.add(entity.getUUID());
            server.sendParticles(ParticleTypes.REVERSE_PORTAL,
                dest.getX() + 0.5, dest.getY() + 1.2, dest.getZ() + 0.5, 30, 0.4, 0.6, 0.4, 0.1);
        }
        server.sendParticles(ParticleTypes.PORTAL,
            worldPosition.getX() + 0.5, worldPosition.getY() + 1.2, worldPosition.getZ() + 0.5,
            30, 0.4, 0.6, 0.4, 0.1);
        level.playSound(null, worldPosition, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1f, 0.8f);
        level.playSound(null, target.worldPosition, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1f, 1.1f);

        // Counts entities rather than jump events, and only on the sending pad.
        jumps += riders.size();
        cooldown = COOLDOWN;
        target.cooldown = COOLDOWN;
        pulse = PULSE_TICKS;
        target.pulse = PULSE_TICKS;
        markStateChanged();
        requestEvaluation();
        target.markStateChanged();
        // Both pads are saved and re-evaluated so each starts its own TELEPORTED pulse.
        target.requestEvaluation();
    }

    /** Nearest other ready pad with our frequency, or null. */
    private TeleporterBlockEntity partner() {
        Set<TeleporterBlockEntity> set = LOADED.get(level);
        if (set == null) return null;
        TeleporterBlockEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (TeleporterBlockEntity other : set) {
            if (other == this || other.frequency != frequency || !other.isReady()) continue;
            // Squared distance is enough for ordering; on a tie the first pad met in set iteration
            // wins.
            double d = other.worldPosition.distSqr(worldPosition);
            if (d < bestDistance) {
                bestDistance = d;
                best = other;
            }
        }
        return best;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side pads are registered, so client copies never appear as partners.
        if (level != null && !level.isClientSide) {
            LOADED.computeIfAbsent(level, l -> Collections.newSetFromMap(new WeakHashMap<>())).add(this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        forget();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Unload and removal both call forget, so a pad in an unloaded chunk cannot be chosen as a
        // target.
        forget();
    }

    private void forget() {
        if (level != null) {
            Set<TeleporterBlockEntity> set = LOADED.get(level);
            if (set != null) set.remove(this);
        }
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(FREQUENCY);
    }

    @Override
    public int getProperty(String id) {
        // Ignores the id and returns the frequency, the only property listed.
        return frequency;
    }

    @Override
    public void setProperty(String id, int value) {
        this.frequency = FREQUENCY.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // The middle branch runs a full partner() search, so a powered pad whose peers are all
        // cooling down shows as alone.
        String key = !powered(USAGE) ? "status.electricaly.teleporter_off"
            : partner() == null ? "status.electricaly.teleporter_alone"
            : "status.electricaly.teleporter_on";
        lines.add(Component.translatable(key, frequency, jumps));
    }

    // --- persistence ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Frequency", frequency);
        tag.putInt("Jumps", jumps);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing Frequency defaults to 1; getInt yields 0 for a missing Jumps key.
        frequency = tag.contains("Frequency") ? tag.getInt("Frequency") : 1;
        jumps = tag.getInt("Jumps");
    }
}
