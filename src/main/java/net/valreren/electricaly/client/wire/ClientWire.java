/*
 * Simulates one wire on the client as a chain of points for drawing and picking. The constructor
 * samples the wire's path into points and rest lengths. Once per client tick, tick picks a Lod
 * from the camera's distance to the bounds; on a tick that level simulates, it copies pos into
 * prev, integrates gravity and wind over substeps, then runs distance, bending, entity and block
 * constraints. point interpolates prev to pos for rendering, while rayDistance and bounds serve
 * picking. The old and lastStep arrays carry earlier substep positions, and the collision code
 * rewrites old to change the velocity that follows contact.
 */
package net.valreren.electricaly.client.wire;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.api.ElectricalyCapabilities;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.power.Wire;

/**
 * A verlet simulation of one wire. Each path segment is sampled into pieces of at most
 * {@code MAX_SEGMENT} blocks; the first point of every path segment and the final endpoint
 * are pinned. Distance constraints keep the links at their rest length, and bending
 * constraints pull each interior point toward the midpoint of its neighbours so the chain
 * bows smoothly. Gravity, wind, drag and collision with blocks and with entities are
 * handled in the same pass.
 *
 * <p>Simulation cost is governed by {@link Lod}: the further a wire is from the camera the
 * less it is simulated, and frozen wires hold their last shape.</p>
 */
public final class ClientWire {
        /**
         * Downward pull applied each substep, scaled by 1 / substeps² in tick.
         */
        private static final double GRAVITY = 0.018;
        /**
         * Fraction of the previous substep's displacement kept, before a speed-dependent drag of
         * up to 0.08 is subtracted from it.
         */
        private static final double DAMPING = 0.97;
        /** Fraction of velocity lost per substep against solid ground. */
        private static final double FRICTION = 0.6;
        /** Fraction of the bend error removed per iteration. */
        private static final double BEND = 0.08;
        /**
         * Longest link the constructor will sample: a 1.0-block path segment becomes ceil(1.0 /
         * 0.30) = 4 links, and even a short segment gets at least 2.
         */
        private static final double MAX_SEGMENT = 0.30;
        /**
         * Gap left outside a box face after a push, so the pushed point lies strictly outside the
         * box on the next contains test.
         */
        private static final double EPS = 0.002;
        /** Collision radius of the wire tube. */
        private static final double RADIUS = 0.075;

        /**
         * The wire data this chain was built from; retension swaps it, and updateHeat, samePath
         * and sameGeometry read it.
         */
        public Wire wire;
        /**
         * Current point positions; index 0 is the path start and the last index is the path end,
         * both pinned.
         */
        private final Vec3[] pos;
        /**
         * Positions at the start of the latest tick, read only by point for render interpolation.
         */
        private final Vec3[] prev;
        /**
         * True for the first point of each path segment and for the final point; no step moves
         * these.
         */
        private final boolean[] pinned;
        /**
         * Rest length of the link between pos[i] and pos[i + 1], so there is one entry fewer than
         * there are points.
         */
        private final double[] rest;
        /**
         * Number of links each path segment was split into, kept so rest lengths can be rebuilt
         * segment by segment.
         */
        private final int[] pieces;
        /**
         * Box around all points grown by 0.25, recomputed after each simulated tick and used for
         * the LOD distance, the entity lookup and picking.
         */
        private AABB bounds;
        /**
         * Per-wire offset in radians, derived from the wire id, that shifts the wind so wires do
         * not sway together.
         */
        private final double phase;
        /**
         * Ticks counted since creation, unsimulated ones included; drives wind time, heat sampling
         * and the everyTicks test.
         */
        private int age;
        /** Eased toward the power flowing in the wire, so draws heat up instead of popping. */
        private double heat;
        /**
         * Power fraction from 0 to 1 that heat eases toward, refreshed on ages divisible by 20.
         */
        private double heatTarget;

        /** Simulation detail chosen by distance from the camera. */
        public enum Lod {
                /**
                 * Constructor arguments are distance, substeps, passes, iterations, bending,
                 * everyTicks, which differs from the field order. FAR therefore runs one substep
                 * with one pass of 3 distance iterations, no bending, and only on every second
                 * tick.
                 */
                NEAR(24.0, 2, 3, 8, true, 1), MID(64.0, 1, 2, 5, true, 1), FAR(112.0, 1, 1, 3, false, 2), FROZEN(Double.MAX_VALUE, 0, 0, 0, false, 1);

                public final double maxDistance;
                public final int substeps;
                public final int passes;
                public final int iterations;
                /**
                 * A wire simulates only on ticks where age is a multiple of this.
                 */
                public final int everyTicks;
                public final boolean bending;

                Lod(double maxDistance, int substeps, int passes, int iterations, boolean bending, int everyTicks) {
                        this.maxDistance = maxDistance;
                        this.substeps = substeps;
                        this.passes = passes;
                        this.iterations = iterations;
                        this.bending = bending;
                        this.everyTicks = everyTicks;
                }

                /**
                 * Returns the first constant in declaration order whose maxDistance is at least
                 * the distance, so 30 blocks gives MID and exactly 112 gives FAR. FROZEN's
                 * unbounded limit catches the rest, and a NaN distance falls through to the final
                 * return.
                 */
                public static Lod at(double distance) {
                        for (Lod lod : values()) {
                                if (distance <= lod.maxDistance) {
                                        return lod;
                                }
                        }
                        return FROZEN;
                }
        }

        /**
         * Builds one point per link start plus the final endpoint, so a two-vertex path 1.0 long
         * yields 4 links and 5 points. The path must hold at least one point, or the pieces array
         * size is negative.
         */
        public ClientWire(Wire wire) {
                this.wire = wire;
                List<Vec3> path = wire.path();
                pieces = new int[path.size() - 1];
                int total = 1;
                for (int i = 0; i < pieces.length; i++) {
                        double len = path.get(i).distanceTo(path.get(i + 1));
                        // At least two links per segment, so every segment has a free interior
                        // point that can sag.
                        pieces[i] = Math.max(2, (int) Math.ceil(len / MAX_SEGMENT));
                        total += pieces[i];
                }
                pos = new Vec3[total];
                prev = new Vec3[total];
                pinned = new boolean[total];
                rest = new double[total - 1];
                int k = 0;
                for (int i = 0; i < pieces.length; i++) {
                        Vec3 a = path.get(i), b = path.get(i + 1);
                        for (int j = 0; j < pieces[i]; j++) {
                                // j stops at pieces - 1, so a segment's end is not written here;
                                // it is the next segment's j = 0 point or, for the last segment,
                                // the pinned endpoint set below.
                                pos[k] = a.lerp(b, (double) j / pieces[i]);
                                pinned[k] = j == 0;
                                k++;
                        }
                }
                // Only rest depends on slack, so this can run before the final position is filled
                // in.
                applySlack(wire.slack());
                pos[k] = path.get(path.size() - 1);
                pinned[k] = true;
                // prev starts equal to pos so the first rendered frames show the sampled straight
                // path.
                for (int i = 0; i < total; i++) {
                        prev[i] = pos[i];
                }
                bounds = computeBounds();
                phase = (wire.id() * 0.7) % (Math.PI * 2);
        }

        /**
         * Sets each link's rest length to its segment's straight length times a factor, divided
         * evenly over that segment's links. Slack is clamped to 0..1, giving a factor from 1.02 to
         * 1.40. Example: a 1.0 segment in 4 links at slack 0.5 gives factor 1.21 and rest 0.3025,
         * so the chain is longer than the chord and sags. The heat stretch from updateHeat is not
         * included.
         */
        private void applySlack(float slack) {
                double factor = 1.02 + Math.max(0, Math.min(1, slack)) * 0.38;
                List<Vec3> path = wire.path();
                int k = 0;
                for (int i = 0; i < pieces.length; i++) {
                        double restLen = path.get(i).distanceTo(path.get(i + 1)) * factor / pieces[i];
                        for (int j = 0; j < pieces[i]; j++) {
                                rest[k++] = restLen;
                        }
                }
        }

        /**
         * Keeps the current positions and pieces and changes only the rest lengths. The existing
         * pieces counts are applied to the new wire's path, so the update must have the same path.
         */
        public void retension(Wire updated) {
                wire = updated;
                applySlack(updated.slack());
        }

        /**
         * Perpendicular distance from the ray to the closest simulated point that lies within
         * {@code maxDistance} along it.
         */
        public double rayDistance(Vec3 origin, Vec3 direction, double maxDistance) {
                double best = Double.MAX_VALUE;
                for (Vec3 p : pos) {
                        Vec3 rel = p.subtract(origin);
                        // along is the projection onto direction, a distance only when direction
                        // has unit length; points behind the origin or past maxDistance are
                        // skipped.
                        double along = rel.dot(direction);
                        if (along < 0 || along > maxDistance) {
                                continue;
                        }
                        double dist = rel.subtract(direction.scale(along)).length();
                        if (dist < best) {
                                best = dist;
                        }
                }
                // Double.MAX_VALUE when no point qualified; only points are tested, not the links
                // between them.
                return best;
        }

        public AABB bounds() {
                return bounds;
        }

        public int pointCount() {
                return pos.length;
        }

        /** Interpolated between ticks so the wire moves at the renderer's frame rate. */
        public Vec3 point(int i, float partialTick) {
                // partialTick 0 gives the shape before the latest tick, and 1 gives the shape
                // after it.
                return prev[i].lerp(pos[i], partialTick);
        }

        private AABB computeBounds() {
                double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
                for (Vec3 p : pos) {
                        minX = Math.min(minX, p.x);
                        minY = Math.min(minY, p.y);
                        minZ = Math.min(minZ, p.z);
                        maxX = Math.max(maxX, p.x);
                        maxY = Math.max(maxY, p.y);
                        maxZ = Math.max(maxZ, p.z);
                }
                // The margin also gives a straight level wire, whose minY equals maxY, a box with
                // height.
                return new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(0.25);
        }

        /**
         * FROZEN until the first tick measures the camera distance.
         */
        private Lod lod = Lod.FROZEN;

        public Lod lod() {
                return lod;
        }

        public void tick(Level level, Vec3 camera) {
                age++;
                // Distance to the bounds box rather than to any point, and zero when the camera is
                // inside it.
                double distance = Math.sqrt(bounds.distanceToSqr(camera));
                lod = Lod.at(distance);

                // age is incremented first, so with everyTicks 2 only even ages simulate.
                if (lod == Lod.FROZEN || (age % lod.everyTicks) != 0) {
                        // Not simulated this tick: hold the current shape.
                        for (int i = 0; i < pos.length; i++) {
                                prev[i] = pos[i];
                        }
                        return;
                }
                // Heat only updates on simulated ticks, so a frozen wire keeps its heat and its
                // rest lengths.
                updateHeat(level);

                // Entities are gathered once per tick from a box 0.5 beyond the bounds and reused
                // by every substep and pass.
                List<Entity> entities = level.getEntities((Entity) null, bounds.inflate(0.5));
                // Wind time advances 0.05 per tick, and phase * 20 shifts it per wire.
                double t = (age + phase * 20) * 0.05;
                // Wind is gustier in rain and storms; the per-wire phase keeps wires from swaying in unison.
                double gust = (level.isThundering() ? 3.0 : level.isRaining() ? 1.8 : 1.0) * (0.6 + 0.4 * Math.sin(age * 0.011 + phase * 3));
                // windX peaks at 0.002 × gust and windZ at 0.001 × gust. Gust ranges from 1.8 to
                // 3.0 in thunder, so the push stays a few thousandths of a block before substep
                // scaling.
                double windX = (Math.sin(t) * 0.0012 + Math.sin(t * 0.37 + phase) * 0.0008) * gust;
                double windZ = Math.cos(t * 0.8 + phase) * 0.001 * gust;

                // prev is taken before any substep, so point interpolates across the whole tick's
                // motion.
                for (int i = 0; i < pos.length; i++) {
                        prev[i] = pos[i];
                }
                // Block shapes are only cached for the duration of one tick.
                shapeCache.clear();
                int n = lod.substeps;
                // Example: for NEAR (n = 2), gravity per substep is 0.018 / 4 = 0.0045.
                double dt2 = 1.0 / (n * n);

                for (int s = 0; s < n; s++) {
                        // old snapshots each point before this substep's move. Collision code
                        // reads it as the start of the swept move and rewrites it to set the
                        // velocity left after contact.
                        old = new Vec3[pos.length];
                        for (int i = 0; i < pos.length; i++) {
                                old[i] = pos[i];
                                if (pinned[i]) continue;
                                // lastStep is the previous substep's old, so velocity is the
                                // displacement over that substep; it is zero until a first substep
                                // has run.
                                Vec3 velocity = lastStep == null ? Vec3.ZERO : pos[i].subtract(lastStep[i]);
                                // Drag grows with squared speed and caps at 0.08. Speed 0.1 gives
                                // 0.04, scaling velocity by 0.93; from about 0.141 on, the factor
                                // stays 0.89.
                                double drag = Math.min(0.08, velocity.lengthSqr() * 4);
                                velocity = velocity.scale(DAMPING - drag);
                                pos[i] = pos[i].add(velocity).add(windX * dt2, -GRAVITY * dt2, windZ * dt2);
                        }
                        // Each pass runs the distance solves, then bending, then entities, then
                        // blocks, so block collision acts last and points end each pass pushed out
                        // of solid shapes.
                        for (int pass = 0; pass < lod.passes; pass++) {
                                for (int iter = 0; iter < lod.iterations; iter++) {
                                        satisfyDistances();
                                }
                                if (lod.bending) {
                                        satisfyBending();
                                }
                                collideEntities(entities);
                                collideBlocks(level);
                        }
                        // The snapshot, with any velocity rewrites from collisions, becomes the
                        // velocity reference for the next substep in this tick or a later one.
                        lastStep = old;
                }

                // Bounds change only after simulating, so unsimulated ticks reuse the last box.
                bounds = computeBounds();
        }

        /**
         * Positions at the start of the last completed substep; null until one has run.
         */
        private Vec3[] lastStep;
        /**
         * Positions at the start of the current substep; the collision code adjusts entries to
         * damp velocity.
         */
        private Vec3[] old;

        /**
         * Pulls each free interior point toward the midpoint of its neighbours, so the chain
         * bows smoothly instead of folding or kinking.
         */
        private void satisfyBending() {
                for (int i = 0; i + 2 < pos.length; i++) {
                        if (pinned[i + 1]) {
                                continue;
                        }
                        Vec3 target = pos[i].add(pos[i + 2]).scale(0.5);
                        Vec3 delta = target.subtract(pos[i + 1]).scale(BEND);
                        // With both neighbours pinned only the middle can move, so it takes the
                        // whole correction.
                        if (pinned[i] && pinned[i + 2]) {
                                pos[i + 1] = pos[i + 1].add(delta);
                        } else {
                                // Example: with the middle point 0.1 below its neighbours'
                                // midpoint, delta is 0.008 upward; with free neighbours the middle
                                // rises 0.004 and each neighbour drops 0.002.
                                pos[i + 1] = pos[i + 1].add(delta.scale(0.5));
                                if (!pinned[i]) pos[i] = pos[i].subtract(delta.scale(0.25));
                                if (!pinned[i + 2]) pos[i + 2] = pos[i + 2].subtract(delta.scale(0.25));
                        }
                }

        }

        /**
         * Reads the source's output once a second and eases the wire's heat toward it, growing
         * the rest lengths slightly with heat.
         *
         * <p>A hot wire in the rain occasionally sparks where it is under open sky.</p>
         */
        private void updateHeat(Level level) {
                // Samples on ages divisible by 20, which only count when that tick is simulated
                // because tick calls this after the LOD check.
                if (age % 20 == 0) {
                        int watts = 0;
                        IElectricDevice source = ElectricalyCapabilities.device(level, wire.from().pos());
                        if (source != null) {
                                watts = Math.max(0, source.getOutput(wire.from().slot()));
                        }
                        // 100 W gives 0.5, 200 W or more saturates at 1.0, and negative output is
                        // clamped to 0.
                        heatTarget = Math.min(1.0, watts / 200.0);
                }
                double before = heat;
                // Heat closes 2% of the remaining gap per simulated tick, so it approaches the
                // target gradually.
                heat += (heatTarget - heat) * 0.02;
                // Rest lengths are rebuilt only while heat still moves by more than 1e-4, using
                // applySlack's factor times 1 + 0.03 × heat, so a fully hot wire is up to 3%
                // longer.
                if (Math.abs(heat - before) > 1e-4) {
                        double factor = 1.0 + heat * 0.03;
                        List<Vec3> path = wire.path();
                        double base = 1.02 + Math.max(0, Math.min(1, wire.slack())) * 0.38;
                        int k = 0;
                        for (int i = 0; i < pieces.length; i++) {
                                double restLen = path.get(i).distanceTo(path.get(i + 1)) * base * factor / pieces[i];
                                for (int j = 0; j < pieces[i]; j++) {
                                        rest[k++] = restLen;
                                }
                        }
                }
                // On each simulated tick, a wire hotter than 0.4 in rain has a 1 in 40 chance of a
                // spark check.
                if (heat > 0.4 && level.isRaining() && level.random.nextInt(40) == 0) {
                        // When pos has three or more entries, the index falls between 1 and
                        // pos.length - 2, which skips the path's first and last points.
                        Vec3 p = pos[1 + level.random.nextInt(Math.max(1, pos.length - 2))];
                        if (level.canSeeSky(BlockPos.containing(p))) {
                                level.addParticle(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 0, 0.02, 0);
                        }
                }
        }

        /**
         * Collision boxes per packed block position, already moved to world space and grown by
         * RADIUS. tick clears it before its substeps, so block changes show up on the next
         * simulated tick.
         */
        private final Long2ObjectOpenHashMap<List<AABB>> shapeCache = new Long2ObjectOpenHashMap<>();

        /**
         * Unloaded cells and empty shapes are cached as empty lists so they are not looked up
         * again this tick. Growing each box by RADIUS lets a single point test stand in for the
         * tube's thickness.
         */
        private List<AABB> boxesAt(Level level, int x, int y, int z) {
                long key = BlockPos.asLong(x, y, z);
                List<AABB> boxes = shapeCache.get(key);
                if (boxes == null) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (!level.isLoaded(pos)) {
                                boxes = List.of();
                        } else {
                                VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
                                if (shape.isEmpty()) {
                                        boxes = List.of();
                                } else {
                                        boxes = new ArrayList<>(4);
                                        for (AABB box : shape.toAabbs()) {
                                                boxes.add(box.move(x, y, z).inflate(RADIUS));
                                        }
                                }
                        }
                        shapeCache.put(key, boxes);
                }
                return boxes;
        }

        /**
         * Moves each link's ends along the link to restore its rest length, walking from the start
         * so later links see earlier corrections. Example: length 0.4 and rest 0.3 give diff 0.25
         * and a correction of 0.1; two free ends move 0.05 each, while a free end next to a pinned
         * one takes all 0.1.
         */
        private void satisfyDistances() {
                for (int i = 0; i < rest.length; i++) {
                        Vec3 delta = pos[i + 1].subtract(pos[i]);
                        double dist = delta.length();
                        // Coincident points give no direction to correct along, and dividing by a
                        // near-zero length would blow up.
                        if (dist < 1e-6) continue;
                        double diff = (dist - rest[i]) / dist;
                        if (pinned[i] && pinned[i + 1]) continue;
                        if (pinned[i]) {
                                pos[i + 1] = pos[i + 1].subtract(delta.scale(diff));
                        } else if (pinned[i + 1]) {
                                pos[i] = pos[i].add(delta.scale(diff));
                        } else {
                                Vec3 half = delta.scale(diff * 0.5);
                                pos[i] = pos[i].add(half);
                                pos[i + 1] = pos[i + 1].subtract(half);
                        }
                }
        }

        /**
         * Resolves points against blocks first, then link midpoints.
         */
        private void collideBlocks(Level level) {
                for (int i = 0; i < pos.length; i++) {
                        if (pinned[i]) {
                                continue;
                        }
                        // The point's index is passed so sweepOut can rewrite its old entry and
                        // remove velocity into the face.
                        pos[i] = resolve(level, i, pos[i], old[i]);
                }
                for (int i = 0; i < pos.length - 1; i++) {
                        if (pinned[i] && pinned[i + 1]) {
                                continue;
                        }
                        // Segments too, not only points: two points clear of the blocks can still
                        // leave the tube between them inside one, so the midpoint is pushed out and
                        // both ends move with it.
                        Vec3 mid = pos[i].lerp(pos[i + 1], 0.5);
                        Vec3 oldMid = old[i].lerp(old[i + 1], 0.5);
                        // Index -1 keeps sweepOut from touching old, since a midpoint has no entry
                        // of its own.
                        Vec3 pushed = resolve(level, -1, mid, oldMid);
                        // The reference comparison works because resolve hands back the same
                        // object when no box contained the midpoint.
                        if (pushed != mid) {
                                Vec3 delta = pushed.subtract(mid);
                                if (!pinned[i]) pos[i] = pos[i].add(delta);
                                if (!pinned[i + 1]) pos[i + 1] = pos[i + 1].add(delta);
                        }
                }

        }

        /** Pushes a point out of every collision box in the region it swept since {@code from}. */
        private Vec3 resolve(Level level, int index, Vec3 p, Vec3 from) {
                // The scanned cells cover the box spanning from and p, widened by RADIUS. Example:
                // moving from y 5.9 to y 5.2 scans rows floor(5.125) = 5 through floor(5.975) = 5.
                int bx0 = Mth.floor(Math.min(p.x, from.x) - RADIUS);
                int bx1 = Mth.floor(Math.max(p.x, from.x) + RADIUS);
                int by0 = Mth.floor(Math.min(p.y, from.y) - RADIUS);
                int by1 = Mth.floor(Math.max(p.y, from.y) + RADIUS);
                int bz0 = Mth.floor(Math.min(p.z, from.z) - RADIUS);
                int bz1 = Mth.floor(Math.max(p.z, from.z) + RADIUS);
                for (int x = bx0; x <= bx1; x++) {
                        for (int y = by0; y <= by1; y++) {
                                for (int z = bz0; z <= bz1; z++) {
                                        List<AABB> boxes = boxesAt(level, x, y, z);
                                        for (int b = 0; b < boxes.size(); b++) {
                                                // Boxes are applied one after another, so each sees
                                                // the point already pushed by the earlier ones.
                                                p = sweepOut(index, p, from, boxes.get(b));
                                        }
                                }
                        }
                }
                return p;
        }

        /**
         * Pushes a point out of a box through the face it entered by, or through the nearest
         * face if it was already inside. A simulated point then keeps only part of its velocity
         * along the face and none across it.
         */
        private Vec3 sweepOut(int index, Vec3 p, Vec3 from, AABB box) {
                if (!box.contains(p)) {
                        return p;
                }
                int axis = -1;
                int dir = 0;
                double entered = -1;
                // For each face that from lies beyond while the motion heads toward it, t is the
                // fraction of the move at which that face plane is reached, and the largest t
                // marks the entry face. Example: from.x 0.9, p.x 1.1 and box.minX 1.0 give t 0.5
                // on the x-min face.
                if (!box.contains(from)) {
                        double dx = p.x - from.x, dy = p.y - from.y, dz = p.z - from.z;
                        if (from.x <= box.minX && dx > 0.0) {
                                double t = (box.minX - from.x) / dx;
                                if (t > entered) {
                                        entered = t;
                                        axis = 0;
                                        dir = -1;
                                }
                        }
                        if (from.x >= box.maxX && dx < 0.0) {
                                double t = (box.maxX - from.x) / dx;
                                if (t > entered) {
                                        entered = t;
                                        axis = 0;
                                        dir = 1;
                                }
                        }
                        if (from.y <= box.minY && dy > 0.0) {
                                double t = (box.minY - from.y) / dy;
                                if (t > entered) {
                                        entered = t;
                                        axis = 1;
                                        dir = -1;
                                }
                        }
                        if (from.y >= box.maxY && dy < 0.0) {
                                double t = (box.maxY - from.y) / dy;
                                if (t > entered) {
                                        entered = t;
                                        axis = 1;
                                        dir = 1;
                                }
                        }
                        if (from.z <= box.minZ && dz > 0.0) {
                                double t = (box.minZ - from.z) / dz;
                                if (t > entered) {
                                        entered = t;
                                        axis = 2;
                                        dir = -1;
                                }
                        }
                        if (from.z >= box.maxZ && dz < 0.0) {
                                double t = (box.maxZ - from.z) / dz;
                                if (t > entered) {
                                        entered = t;
                                        axis = 2;
                                        dir = 1;
                                }
                        }
                }
                if (axis < 0) {
                        // Already inside at the start: nearest face is all there is to go on.
                        double dxMin = p.x - box.minX, dxMax = box.maxX - p.x;
                        double dyMin = p.y - box.minY, dyMax = box.maxY - p.y;
                        double dzMin = p.z - box.minZ, dzMax = box.maxZ - p.z;
                        // Ties go to the face tested first, in the order x-min, x-max, y-min,
                        // y-max, z-min, z-max, because only a strictly smaller distance replaces
                        // the choice.
                        double min = dxMin;
                        axis = 0;
                        dir = -1;
                        if (dxMax < min) {
                                min = dxMax;
                                axis = 0;
                                dir = 1;
                        }
                        if (dyMin < min) {
                                min = dyMin;
                                axis = 1;
                                dir = -1;
                        }
                        if (dyMax < min) {
                                min = dyMax;
                                axis = 1;
                                dir = 1;
                        }
                        if (dzMin < min) {
                                min = dzMin;
                                axis = 2;
                                dir = -1;
                        }
                        if (dzMax < min) {
                                axis = 2;
                                dir = 1;
                        }
                }
                // The point lands EPS outside the chosen face with its other two coordinates kept,
                // so it slides along the face.
                Vec3 result = switch (axis) {
                        case 0 -> new Vec3(dir < 0 ? box.minX - EPS : box.maxX + EPS, p.y, p.z);
                        case 1 -> new Vec3(p.x, dir < 0 ? box.minY - EPS : box.maxY + EPS, p.z);
                        default -> new Vec3(p.x, p.y, dir < 0 ? box.minZ - EPS : box.maxZ + EPS);
                };
                // Rewriting old[index] sets the implied velocity for the next substep: the
                // component across the face becomes zero and the other components keep 40%.
                if (index >= 0 && old != null) {
                        Vec3 velocity = result.subtract(old[index]);
                        velocity = switch (axis) {
                                case 0 -> new Vec3(0.0, velocity.y * 0.4, velocity.z * 0.4);
                                case 1 -> new Vec3(velocity.x * 0.4, 0.0, velocity.z * 0.4);
                                default -> new Vec3(velocity.x * 0.4, velocity.y * 0.4, 0.0);
                        };
                        old[index] = result.subtract(velocity);
                }

                return result;
        }

        /**
         * Pushes free points out of each entity's box, grown by 0.095, taking entities in list
         * order so a later entity can move a point again.
         */
        private void collideEntities(List<Entity> entities) {
                if (entities.isEmpty()) return;
                for (Entity entity : entities) {
                        if (entity.isSpectator() || entity.noPhysics) continue;
                        AABB box = entity.getBoundingBox().inflate(0.095);
                        // Points pushed out by an entity also take on part of its motion.
                        Vec3 motion = entity.getDeltaMovement().scale(0.35);
                        for (int i = 0; i < pos.length; i++) {
                                if (pinned[i]) continue;
                                Vec3 p = pos[i];
                                if (box.contains(p)) {
                                        Vec3 pushed = pushOut(i, p, box);
                                        pos[i] = pushed.add(motion);
                                }
                        }
                }

        }

        /**
         * Nearest-face push like sweepOut's fallback, with the same tie order, EPS gap and old[i]
         * rewrite that zeroes velocity across the face and keeps 40% along it. Entity boxes have
         * no swept start, so no entry face is searched for.
         */
        private Vec3 pushOut(int i, Vec3 p, AABB box) {
                if (!box.contains(p)) {
                        return p;
                }
                double dxMin = p.x - box.minX, dxMax = box.maxX - p.x;
                double dyMin = p.y - box.minY, dyMax = box.maxY - p.y;
                double dzMin = p.z - box.minZ, dzMax = box.maxZ - p.z;
                double min = dxMin;
                int axis = 0;
                int dir = -1;
                if (dxMax < min) {
                        min = dxMax;
                        axis = 0;
                        dir = 1;
                }
                if (dyMin < min) {
                        min = dyMin;
                        axis = 1;
                        dir = -1;
                }
                if (dyMax < min) {
                        min = dyMax;
                        axis = 1;
                        dir = 1;
                }
                if (dzMin < min) {
                        min = dzMin;
                        axis = 2;
                        dir = -1;
                }
                if (dzMax < min) {
                        axis = 2;
                        dir = 1;
                }
                double eps = EPS;
                Vec3 result = switch (axis) {
                        case 0 -> new Vec3(dir < 0 ? box.minX - eps : box.maxX + eps, p.y, p.z);
                        case 1 -> new Vec3(p.x, dir < 0 ? box.minY - eps : box.maxY + eps, p.z);
                        default -> new Vec3(p.x, p.y, dir < 0 ? box.minZ - eps : box.maxZ + eps);
                };
                if (old != null) {
                        Vec3 velocity = result.subtract(old[i]);
                        velocity = switch (axis) {
                                case 0 -> new Vec3(0.0, velocity.y * 0.4, velocity.z * 0.4);
                                case 1 -> new Vec3(velocity.x * 0.4, 0.0, velocity.z * 0.4);
                                default -> new Vec3(velocity.x * 0.4, velocity.y * 0.4, 0.0);
                        };
                        old[i] = result.subtract(velocity);
                }

                return result;
        }

        /**
         * True when the endpoints and intermediate points match, which keeps pieces and the point
         * count valid; slack and color are ignored.
         */
        public boolean samePath(Wire other) {
                return wire.from().equals(other.from()) && wire.to().equals(other.to()) && wire.points().equals(other.points());
        }

        /**
         * samePath plus equal color and slack; when true, ClientWires.apply skips the update.
         */
        public boolean sameGeometry(Wire other) {
                return wire.from().equals(other.from()) && wire.to().equals(other.to()) && wire.points().equals(other.points()) && wire.color() == other.color() && wire.slack() == other.slack();
        }
}
