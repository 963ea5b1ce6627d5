package net.valreren.electricaly.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.logic.BreakerBlockEntity;
import net.valreren.electricaly.item.WireToolItem;

/**
 * Reactions of the wire network to hazards in the world: explosions cut lines in their blast
 * radius (and drop their cable), lightning burns nearby lines and surges nearby fuse boxes and
 * breakers, and fire or lava burns through lines over time.
 */
public final class WireHazards {
    public static final int SURGE_RADIUS = 16;
    public static final double BURN_RADIUS = 4;

    private WireHazards() {
    }

    // ---- explosions ----

    /**
     * Cuts every wire whose rope comes within reach (the blast radius plus one) of an
     * explosion, dropping the cable where it fell.
     */
    public static void explosion(ServerLevel level, Vec3 center, float radius) {
        if (!Config.EXPLOSIONS_CUT_WIRES.get()) return;
        PowerNetwork network = PowerNetwork.get(level);
        // The reach is one block past the blast radius, so a radius of 4 cuts wires within 5
        // blocks of the centre.
        double reach = radius + 1;
        List<Wire> hit = new ArrayList<>();
        // Wires are collected first and cut afterwards, because cutting removes them from the
        // network while it is being iterated.
        for (Wire wire : network.wires()) {
            // The cheap bounding-box test runs first so the sampled rope distance is only computed
            // for wires that could be close.
            if (mightReach(wire, center, reach) && distanceToRope(wire, center) <= reach) hit.add(wire);
        }
        for (Wire wire : hit) cut(level, network, wire, true, false);
    }

    // ---- lightning ----

    /**
     * A lightning bolt that was not absorbed burns the wires near the strike (cut without
     * drops) and surges the fuse boxes and breakers within {@link #SURGE_RADIUS} blocks.
     */
    public static void lightning(ServerLevel level, Vec3 at, boolean absorbed) {
        if (absorbed || !Config.LIGHTNING_SURGES.get()) return;

        PowerNetwork network = PowerNetwork.get(level);

        List<Wire> burned = new ArrayList<>();
        for (Wire wire : network.wires()) {
            if (mightReach(wire, at, BURN_RADIUS) && distanceToRope(wire, at) <= BURN_RADIUS) burned.add(wire);
        }
        // Burned wires are cut with burn effects and no drops, unlike explosions, which drop the
        // cable.
        for (Wire wire : burned) cut(level, network, wire, false, true);

        // The comparison uses squared distance, so it avoids a square root; 16 blocks gives a
        // limit of 256.
        double reachSq = SURGE_RADIUS * (double) SURGE_RADIUS;
        // The devices are copied to an array first, so a surge that changes the device set cannot
        // disturb this loop.
        for (NetworkNode node : network.devices().toArray(new NetworkNode[0])) {
            if (node instanceof FuseBoxBlockEntity box) {
                // Removed block entities can still be listed among the devices, so they are
                // skipped before surging.
                if (!box.isRemoved() && box.getBlockPos().getCenter().distanceToSqr(at) <= reachSq) box.surge();
            } else if (node instanceof BreakerBlockEntity breaker) {
                if (!breaker.isRemoved() && breaker.getBlockPos().getCenter().distanceToSqr(at) <= reachSq) breaker.surge();
            }
        }
    }

    // ---- fire ----

    /** Sampling cursor for the fire check; advances so every wire is tested over time. */
    private static int cursor;
    /** Wires checked per fire pass, so the cost stays flat however big the network is. */
    private static final int SAMPLES_PER_TICK = 4;

    /**
     * Fire and lava burn through lines: every fourth tick a few wires are checked for
     * flames or lava around their rope and burned away without drops.
     */
    public static void tick(ServerLevel level) {
        // Masking the game time with 3 lets the check run only on ticks divisible by four.
        if (!Config.FIRE_BURNS_WIRES.get() || (level.getGameTime() & 3L) != 0L) return;
        PowerNetwork network = PowerNetwork.get(level);
        int total = network.wires().size();
        if (total == 0) return;
        // The array is taken after the empty check, so the modulo below never divides by zero.
        Wire[] all = network.wires().toArray(new Wire[0]);
        // The bound on total keeps a network of fewer than four wires from testing the same wire
        // twice in one pass.
        for (int n = 0; n < SAMPLES_PER_TICK && n < total; n++) {
            // floorMod keeps the index in range after the cursor overflows to negative values, and
            // also when the wire count shrinks between passes.
            Wire wire = all[Math.floorMod(cursor++, all.length)];
            if (touchesFire(level, wire)) cut(level, network, wire, false, true);
        }
    }

    private static boolean touchesFire(ServerLevel level, Wire wire) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (Vec3 point : ropeSamples(wire, 1)) {
            cursor.set(point.x, point.y, point.z);
            // Unloaded positions are skipped, so a wire crossing unloaded chunks never forces them
            // to load and cannot burn there.
            if (!level.isLoaded(cursor)) continue;
            BlockState state = level.getBlockState(cursor);
            // Both the still and flowing lava fluids are checked, together with normal fire and
            // soul fire.
            if (state.getFluidState().is(Fluids.LAVA) || state.getFluidState().is(Fluids.FLOWING_LAVA)
                    || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) return true;
        }
        return false;
    }

    // ---- shared ----

    private static void cut(ServerLevel level, PowerNetwork network, Wire wire, boolean dropCables, boolean burn) {
        // A wire that is already gone returns here, so a wire hit twice in one pass gives only one
        // set of effects and one drop.
        if (!network.removeWire(wire.id())) return;
        List<Vec3> samples = ropeSamples(wire, 0.5);
        for (Vec3 p : samples) {
            level.sendParticles(burn ? ParticleTypes.FLAME : ParticleTypes.ELECTRIC_SPARK,
                    p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.01);
            if (burn) level.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.01);
        }
        // The middle rope sample is the point where the sound plays and the cable drops;
        // ropeSamples never returns an empty list, so this index is always valid.
        Vec3 mid = samples.get(samples.size() / 2);
        level.playSound(null, mid.x, mid.y, mid.z,
                burn ? SoundEvents.FIRE_EXTINGUISH : SoundEvents.ITEM_BREAK, SoundSource.BLOCKS,
                0.8F, burn ? 0.8F : 1.4F);
        if (dropCables) WireToolItem.dropWires(level, List.of(wire), BlockPos.containing(mid), 0.5F);
    }

    private static boolean mightReach(Wire wire, Vec3 point, double reach) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Vec3 p : wire.path()) {
            minX = Math.min(minX, p.x); minY = Math.min(minY, p.y); minZ = Math.min(minZ, p.z);
            maxX = Math.max(maxX, p.x); maxY = Math.max(maxY, p.y); maxZ = Math.max(maxZ, p.z);
        }
        // The box is stretched downward only, by the deepest sag the rope can have; this uses the
        // same factor as ropeSamples.
        double sag = wire.length() * (0.05 + wire.slack() * 0.3); // the rope sags below its path
        return point.x >= minX - reach && point.x <= maxX + reach
                && point.y >= minY - reach - sag && point.y <= maxY + reach
                && point.z >= minZ - reach && point.z <= maxZ + reach;
    }

    /** Distance from a point to the wire's sagging rope (not its straight path). */
    public static double distanceToRope(Wire wire, Vec3 point) {
        double best = Double.MAX_VALUE;
        List<Vec3> samples = ropeSamples(wire, 0.5);
        // A single sample forms no segment, so best stays at Double.MAX_VALUE and that wire is
        // never within reach.
        for (int i = 1; i < samples.size(); i++) {
            best = Math.min(best, distanceToSegment(point, samples.get(i - 1), samples.get(i)));
        }
        return best;
    }

    /** Points along the wire's rope shape (with a parabolic sag), spaced about {@code step} apart. */
    public static List<Vec3> ropeSamples(Wire wire, double step) {
        List<Vec3> path = wire.path();
        List<Vec3> out = new ArrayList<>();
        double sagFactor = 0.05 + wire.slack() * 0.3;
        for (int i = 1; i < path.size(); i++) {
            Vec3 a = path.get(i - 1);
            Vec3 b = path.get(i);
            double length = a.distanceTo(b);
            int pieces = Math.max(1, (int) Math.ceil(length / step));
            double depth = length * sagFactor;
            // After the first segment, k starts at 1 so the shared joint between segments is not
            // added twice.
            for (int k = (i == 1 ? 0 : 1); k <= pieces; k++) {
                double s = k / (double) pieces;
                Vec3 p = a.lerp(b, s);
                // The sag 4s(1-s)·depth is zero at both ends and equals depth at the midpoint; for
                // a 10-block segment with slack 0, depth is 0.5.
                out.add(new Vec3(p.x, p.y - 4 * s * (1 - s) * depth, p.z));
            }
        }
        // A path with one point yields no segments, so that point stands in as the only sample. An
        // empty path would throw here.
        if (out.isEmpty()) out.add(path.get(0));
        return out;
    }

    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lengthSq = ab.lengthSqr();
        // A segment of near-zero length is treated as a point, to avoid dividing by almost zero.
        if (lengthSq < 1.0e-9) return p.distanceTo(a);
        // t is clamped to [0,1] so the nearest point stays on the segment and never lands on its
        // extension.
        double t = Math.max(0, Math.min(1, p.subtract(a).dot(ab) / lengthSq));
        return p.distanceTo(a.add(ab.scale(t)));
    }
}
