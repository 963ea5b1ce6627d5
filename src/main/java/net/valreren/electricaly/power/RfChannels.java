package net.valreren.electricaly.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;

import org.jetbrains.annotations.Nullable;

/**
 * Wireless broadcasters on each level, grouped by frequency.
 *
 * <p>Entries expire by game time, so a one-shot pulse needs no separate clearing step.
 */
public final class RfChannels {

    private record Broadcast(@Nullable BlockPos block, Vec3 origin, long expires) {
    }

    private static final Map<Level, Map<Integer, List<Broadcast>>> CHANNELS = new WeakHashMap<>();

    private RfChannels() {
    }

    private static @Nullable List<Broadcast> list(Level level, int frequency, boolean create) {
        Map<Integer, List<Broadcast>> byFrequency = CHANNELS.get(level);
        if (byFrequency == null) {
            if (!create) return null;
            byFrequency = new HashMap<>();
            CHANNELS.put(level, byFrequency);
        }

        List<Broadcast> values = byFrequency.get(frequency);
        if (values == null && create) {
            values = new ArrayList<>(2);
            byFrequency.put(frequency, values);
        }
        return values;
    }

    /** Starts a continuous broadcaster. Re-starting the same block is harmless. */
    public static void start(Level level, int frequency, BlockPos source) {
        List<Broadcast> values = list(level, frequency, true);
        for (Broadcast broadcast : values) {
            if (source.equals(broadcast.block)) return;
        }
        values.add(new Broadcast(source.immutable(), source.getCenter(), Long.MAX_VALUE));
    }

    public static void stop(Level level, int frequency, BlockPos source) {
        List<Broadcast> values = list(level, frequency, false);
        if (values != null) {
            values.removeIf(broadcast -> source.equals(broadcast.block));
        }
    }

    /** Starts a temporary broadcaster that expires after the given number of ticks. */
    public static void pulse(Level level, int frequency, Vec3 source, int ticks) {
        list(level, frequency, true).add(new Broadcast(
                null, source, level.getGameTime() + ticks));
    }

    /** Whether any live broadcast on the frequency is in range of the recipient; drops expired ones. */
    public static boolean isActive(Level level, int frequency, BlockPos recipient) {
        List<Broadcast> values = list(level, frequency, false);
        if (values == null || values.isEmpty()) return false;

        long time = level.getGameTime();
        double range = Config.RF_RANGE.get();
        double rangeSquared = range * range;
        Vec3 target = recipient.getCenter();
        boolean active = false;

        Iterator<Broadcast> iterator = values.iterator();
        while (iterator.hasNext()) {
            Broadcast broadcast = iterator.next();
            if (broadcast.expires < time) {
                iterator.remove();
                continue;
            }
            if (broadcast.origin.distanceToSqr(target) <= rangeSquared) {
                active = true;
            }
        }
        return active;
    }

    /**
     * Like {@link #isActive}, but hears only the broadcasts started before the one at the excluded
     * block, so two relays cannot keep each other going once their source stops.
     */
    public static boolean isActiveExcept(
            Level level, int frequency, BlockPos recipient, BlockPos excluded
    ) {
        List<Broadcast> values = list(level, frequency, false);
        if (values == null || values.isEmpty()) return false;

        long time = level.getGameTime();
        double range = Config.RF_RANGE.get();
        double rangeSquared = range * range;
        Vec3 target = recipient.getCenter();
        boolean active = false;

        Iterator<Broadcast> iterator = values.iterator();
        while (iterator.hasNext()) {
            Broadcast broadcast = iterator.next();
            if (broadcast.expires < time) {
                iterator.remove();
                continue;
            }
            if (excluded.equals(broadcast.block)) break;
            if (broadcast.origin.distanceToSqr(target) <= rangeSquared) {
                active = true;
            }
        }
        return active;
    }

    /** Live broadcasters on a frequency, including out-of-range ones. */
    public static int count(Level level, int frequency) {
        List<Broadcast> values = list(level, frequency, false);
        if (values == null) return 0;
        long time = level.getGameTime();
        values.removeIf(broadcast -> broadcast.expires < time);
        return values.size();
    }
}
