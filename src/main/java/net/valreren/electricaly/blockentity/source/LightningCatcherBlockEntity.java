/*
 * Banks energy from lightning strikes near the block and offers a fixed power output while any
 * energy is banked. A static per-level registry of loaded server-side instances lets notifyStrike
 * pass each strike to every catcher. onLoad adds an instance, and removal or chunk unload takes it
 * out again. Strikes add energy in W·s up to the capacity, and serverTick drains it by the demand
 * drawn, carrying fractions of a W·s in a milli accumulator.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Villámfogó: a {@code RADIUS} sugáron belüli villámcsapások energiáját eltárolja,
 * és amíg van tárolt energia, {@code OUTPUT} W-ot ad.
 * <p>
 * A betöltött példányokat szintenként egy gyenge hivatkozású halmaz tartja nyilván;
 * eltávolításkor és chunk-kiürítéskor kikerülnek belőle.
 */
public class LightningCatcherBlockEntity extends DeviceBlockEntity {

    public static final int OUTPUT = 50;      // W

    /** {@code W·perc} egységben. */
    public static final int PER_STRIKE_WM = 500;
    public static final int CAPACITY_WM = 2_000;

    /**
     * Four strikes (30,000 W·s each) fill the 120,000 W·s capacity, and at the full 50 W one
     * strike lasts 600 seconds.
     */
    public static final int PER_STRIKE = PER_STRIKE_WM * 60;     // W·s
    public static final int CAPACITY = CAPACITY_WM * 60;   // W·s

    /** Befogási sugár blokkokban. */
    public static final int RADIUS = 12;

    /**
     * Both the level keys and the inner sets are weak, so entries for a discarded level or catcher
     * can be collected even if forget was never called.
     */
    private static final Map<Level, Set<LightningCatcherBlockEntity>> LOADED = new WeakHashMap<>();

    private int stored;
    private int drainMilli;
    private int strikes;

    public LightningCatcherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIGHTNING_CATCHER.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    /**
     * Értesíti a szint összes betöltött villámfogóját a csapásról.
     *
     * @return igaz, ha legalább egy villámfogó elnyelte.
     */
    public static boolean notifyStrike(Level level, Vec3 at) {
        Set<LightningCatcherBlockEntity> set = LOADED.get(level);
        if (set == null) return false;
        boolean absorbed = false;
        // The loop runs over an array snapshot so that changes to the set during the loop don't
        // disturb it. Because |= does not short-circuit, every catcher in range receives the full
        // energy, not just the first.
        for (LightningCatcherBlockEntity catcher : set.toArray(new LightningCatcherBlockEntity[0])) {
            absorbed |= catcher.onStrike(at);
        }
        return absorbed;
    }

    private boolean onStrike(Vec3 at) {
        // Comparing squared distance against 144 avoids a square root; a strike exactly 12 blocks
        // from the block centre still counts. Removed instances that are still in the set are
        // skipped.
        if (isRemoved() || at.distanceToSqr(worldPosition.getCenter()) > (double) RADIUS * RADIUS) {
            return false;
        }
        stored = Math.min(CAPACITY, stored + PER_STRIKE);
        strikes++;
        level.playSound(null, worldPosition, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 1f, 1.2f);
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    worldPosition.getX() + 0.5, worldPosition.getY() + 1.2, worldPosition.getZ() + 0.5,
                    40, 0.4, 0.6, 0.4, 0.2);
        }
        markStateChanged();
        requestEvaluation();
        return true;
    }

    public int stored() {
        return stored;
    }

    @Override
    public void computeOutputs() {
        out("power_out", stored > 0 ? OUTPUT : 0);
    }

    @Override
    public void serverTick() {
        boolean on = stored > 0;
        setPoweredFlag(on);
        if (!on) return;
        int drawn = Math.min(getDemand(), OUTPUT);
        if (drawn <= 0) return;
        // One tick lasts 50 ms, so watts times 50 gives mW·s. At 50 W, the first tick adds 2500
        // and subtracts 2 W·s, leaving 500; the next tick reaches 3000 and subtracts 3.
        drainMilli += drawn * 50;                 // mW·s tickenként
        if (drainMilli >= 1000) {
            int ws = drainMilli / 1000;
            drainMilli -= ws * 1000;
            stored = Math.max(0, stored - ws);
            // The output is re-evaluated only when the bank runs empty, so power_out drops to 0.
            if (stored == 0) requestEvaluation();
            // A sync is requested only on game ticks divisible by 40, and only when a whole W·s
            // was subtracted on that tick.
            if (level.getGameTime() % 40 == 0) requestSync();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side instances are registered, so client copies never receive strikes.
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
        forget();
    }

    private void forget() {
        if (level != null) {
            Set<LightningCatcherBlockEntity> set = LOADED.get(level);
            if (set != null) set.remove(this);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // stored / 60 converts W·s back to W·min, truncating, to match CAPACITY_WM in the status
        // line.
        lines.add(Component.translatable("status.electricaly.catcher",
                stored / 60, CAPACITY_WM, strikes));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Stored", stored);
        tag.putInt("Strikes", strikes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stored = tag.getInt("Stored");
        strikes = tag.getInt("Strikes");
    }
}
