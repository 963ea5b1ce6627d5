// Stand-in for Minecraft's Level: not the real host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * One world: block states by position over a flat floor, block entities, entities, time and weather.
 * A client level built with {@link #Level(Level)} shares the server level's contents.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320, FLOOR_Y = 63;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /** Shared world contents (client levels point at their server level's). */
    protected static final class Contents {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final Set<BlockPos> emitters = new HashSet<>();
        public final Set<BlockPos> randomTicking = new HashSet<>();
        public final List<Entity> entities = new ArrayList<>();
        public final Map<BlockPos, Long> scheduled = new LinkedHashMap<>();
        public final GameRules gameRules = new GameRules();
        public long gameTime, dayTime = 1000;
        public boolean raining, thundering;
        public int clearTime, rainTime, thunderTime;
        public int maxY = FLOOR_Y;
    }

    protected final Contents contents;
    public final boolean isClientSide;
    /** Seeded alike in every run, so that random ticks and rolls repeat from one run to the next. */
    public final RandomSource random = RandomSource.create(0L);
    private final DamageSources damageSources = new DamageSources();
    private final RecipeManager recipeManager = new RecipeManager();
    private final DimensionType dimensionType = new DimensionType(true);
    private int updateDepth;

    protected Level(boolean isClientSide) {
        this.contents = new Contents();
        this.isClientSide = isClientSide;
    }

    /** A client-side view of {@code server}'s world. */
    protected Level(Level server) {
        this.contents = server.contents;
        this.isClientSide = true;
    }

    @Override public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public DimensionType dimensionType() { return dimensionType; }
    public GameRules getGameRules() { return contents.gameRules; }
    public DamageSources damageSources() { return damageSources; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    /**
     * Always an empty provider here, whereas a host level returns its registry access.
     */
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.EMPTY; }
    @Override public int getMinBuildHeight() { return MIN_Y; }
    @Override public int getMaxBuildHeight() { return MAX_Y; }
    public int getSeaLevel() { return FLOOR_Y; }
    /**
     * Any position within build height counts as loaded here, while the host asks whether the
     * position's chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    // ------------------------------------------------------------------ blocks

    /** The flat floor: bedrock at the bottom, stone, dirt, grass on top at y=63. */
    protected BlockState floor(int y) {
        if (y < MIN_Y || y > FLOOR_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y == FLOOR_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= FLOOR_Y - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = contents.blocks.get(pos);
        return s != null ? s : floor(pos.getY());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return contents.blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> blockEntities() { return contents.blockEntities; }

    /** Flags as the host's: 1 neighbours, 2 clients, 16 no shape updates, 64 moved by piston. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        store(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        BlockEntity be = contents.blockEntities.get(pos);
        if (be != null && (!state.is(old.getBlock()) || !(state.getBlock() instanceof EntityBlock))) {
            removeBlockEntity(pos);
            be = null;
        }
        if (state.getBlock() instanceof EntityBlock eb) {
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if ((flags & 1) != 0) updateNeighborsAt(pos, old.getBlock());
        if ((flags & 16) == 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (Direction d : Direction.values()) {
                    BlockPos np = pos.relative(d);
                    BlockState ns = getBlockState(np);
                    BlockState updated = ns.updateShape(d.getOpposite(), state, this, np, pos);
                    if (updated != ns) {
                        if (updated.isAir()) destroyBlock(np, false);
                        else setBlock(np, updated, flags & ~33);
                    }
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    /** Stores a state with no hooks (also used when loading). */
    protected void store(BlockPos pos, BlockState state) {
        if (state == floor(pos.getY())) contents.blocks.remove(pos);
        else contents.blocks.put(pos, state);
        if (!state.isAir()) contents.maxY = Math.max(contents.maxY, pos.getY());
        if (state.getLightEmission() > 0) contents.emitters.add(pos);
        else contents.emitters.remove(pos);
        if (state.isRandomlyTicking()) contents.randomTicking.add(pos);
        else contents.randomTicking.remove(pos);
        BlockEntity be = contents.blockEntities.get(pos);
        if (be != null && state.getBlock() instanceof EntityBlock) be.setBlockState(state);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = contents.blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = contents.blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /**
     * Empty here; the host marks the chunk at pos as needing to be saved.
     */
    public void blockEntityChanged(BlockPos pos) {}

    @Override
    public boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (moved ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) Block.dropResources(state, this, pos, getBlockEntity(pos));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Empty here; in the host the server level sends the change on to clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        if (isClientSide || updateDepth >= 512) return;
        updateDepth++;
        try {
            getBlockState(pos).handleNeighborChanged(this, pos, from, fromPos, false);
        } finally {
            updateDepth--;
        }
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // The block argument is dropped and only one tick per position is kept; when due, whatever
        // state is then at pos ticks, whereas the host skips a tick whose block no longer matches.
        contents.scheduled.putIfAbsent(pos.immutable(), getGameTime() + Math.max(1, delay));
    }

    /**
     * Builds a new chunk view on every call instead of returning a stored chunk as the host does.
     */
    public LevelChunk getChunk(int cx, int cz) { return new LevelChunk(this, new ChunkPos(cx, cz)); }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** The first y above the highest non-air block in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every non-air block counts, while in the host types
        // such as MOTION_BLOCKING skip blocks that do not block motion.
        for (int y = contents.maxY; y >= MIN_Y; y--)
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        return MIN_Y;
    }

    @Nullable
    public <T> T getCapability(BlockCapability<T, ?> cap, BlockPos pos, @Nullable Object context) {
        BlockState state = getBlockState(pos);
        return cap.getCapability(this, pos, state, getBlockEntity(pos), context);
    }

    // ----------------------------------------------------------------- signals

    /** The signal the block at {@code pos} sends towards {@code dir}'s opposite neighbour; a conductor passes strong power on. */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int own = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
    }

    public int getDirectSignal(BlockPos pos, Direction dir) { return getBlockState(pos).getDirectSignal(this, pos, dir); }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getDirectSignal(pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    // ------------------------------------------------------------------- light

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= contents.maxY; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** Sky light: 15 under open sky, 14 beside it, else 0. Block light: the brightest source less its distance. Opaque blocks are dark inside. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        BlockState here = getBlockState(pos);
        boolean opaque = here.getLightBlock(this, pos) >= 15;
        if (layer == LightLayer.BLOCK && opaque) return here.getLightEmission();
        if (opaque) return 0;
        if (layer == LightLayer.SKY) {
            if (canSeeSky(pos)) return 15;
            for (Direction d : Direction.values())
                if (getBlockState(pos.relative(d)).isAir() && canSeeSky(pos.relative(d))) return 14;
            return 0;
        }
        int best = 0;
        for (BlockPos src : contents.emitters) {
            // Light here falls off by block distance straight through walls, whereas the host
            // spreads light step by step and stops it at opaque blocks.
            int dist = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
            best = Math.max(best, getBlockState(src).getLightEmission() - dist);
        }
        return best;
    }

    public int getRawBrightness(BlockPos pos, int darken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - darken, getBrightness(LightLayer.BLOCK, pos));
    }

    public int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, getSkyDarken()); }

    /** 0 at noon in clear weather, up to 11 at night; rain and thunder darken. */
    public int getSkyDarken() {
        double d = 1.0 - (Math.cos(getTimeOfDay(1f) * Math.PI * 2) * 2 + 0.5);
        d = Math.max(0, Math.min(1, d));
        d = 1.0 - d;
        d *= 1.0 - getRainLevel(1f) * 5 / 16.0;
        d *= 1.0 - getThunderLevel(1f) * 5 / 16.0;
        return (int) ((1.0 - d) * 11);
    }

    // ------------------------------------------------------------ time/weather

    public long getGameTime() { return contents.gameTime; }
    public long getDayTime() { return contents.dayTime; }
    public void setDayTime(long time) { contents.dayTime = time; }

    /** Sun angle as a fraction of a turn: 0 at noon, 0.5 at midnight. */
    public float getTimeOfDay(float partialTick) {
        double d = (contents.dayTime % 24000) / 24000.0 - 0.25;
        d -= Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) ((d * 2.0 + e) / 3.0);
    }

    public boolean isDay() { return getSkyDarken() < 4; }
    public boolean isRaining() { return contents.raining; }
    public boolean isThundering() { return contents.raining && contents.thundering; }
    /**
     * Jumps between 0 and 1 and ignores partialTick, while in the host the rain level fades in and
     * out over many ticks.
     */
    public float getRainLevel(float partialTick) { return contents.raining ? 1f : 0f; }
    public float getThunderLevel(float partialTick) { return isThundering() ? 1f : 0f; }
    public boolean isRainingAt(BlockPos pos) { return isRaining() && canSeeSky(pos); }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        contents.clearTime = clearTime;
        contents.rainTime = rainTime;
        contents.thunderTime = rainTime;
        contents.raining = raining;
        contents.thundering = thundering;
    }

    /** Advances the clocks and the weather cycle by one tick. */
    protected void tickTime() {
        Contents c = contents;
        c.gameTime++;
        if (c.gameRules.getBoolean(GameRules.RULE_DAYLIGHT)) c.dayTime++;
        if (!c.gameRules.getBoolean(GameRules.RULE_WEATHER_CYCLE)) return;
        if (c.clearTime > 0) {
            c.clearTime--;
            c.raining = c.thundering = false;
            return;
        }
        // A running countdown flips the weather when it ends; an idle one just draws the next duration.
        if (c.rainTime > 0) {
            if (--c.rainTime == 0) c.raining = !c.raining;
        } else {
            c.rainTime = c.raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
        if (c.thunderTime > 0) {
            if (--c.thunderTime == 0) c.thundering = !c.thundering;
        } else {
            c.thunderTime = c.thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
    }

    // ---------------------------------------------------------------- entities

    /** Posts EntityJoinLevelEvent (a cancelled event keeps the entity out), then adds the entity. */
    public boolean addFreshEntity(Entity entity) {
        if (entities().contains(entity)) return false;
        if (!isClientSide && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities().add(entity);
        return true;
    }

    /** The client's way in (a client level keeps its own list). */
    public void addEntity(Entity entity) { addFreshEntity(entity); }

    /** This level's entities: the server's, shared with nothing; a client level overrides it with its own. */
    protected List<Entity> entities() { return contents.entities; }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity e = getEntity(id);
        if (e != null) e.remove(reason);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities()) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities())
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    // -------------------------------------------------------------- explosions

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    /** Collects the blocks and entities in reach, posts ExplosionEvent.Detonate, then breaks and hurts them. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        // The fire flag is never read, whereas the host sets fire to some blown positions; and
        // unlike NeoForge no ExplosionEvent.Start is posted first, so nothing can cancel the
        // blast.
        Explosion explosion = new Explosion(this, source, center, radius, interaction != ExplosionInteraction.NONE);
        if (isClientSide) return explosion;
        if (explosion.breaksBlocks()) {
            // Rays from the centre through the faces of a 16x16x16 grid lose strength with distance and with each block's resistance.
            Set<BlockPos> blow = new LinkedHashSet<>();
            for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
                if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                Vec3 dir = new Vec3(i / 7.5 - 1, j / 7.5 - 1, k / 7.5 - 1).normalize().scale(0.3);
                Vec3 at = center;
                for (float f = radius * (0.7f + random.nextFloat() * 0.6f); f > 0; f -= 0.225f, at = at.add(dir)) {
                    BlockPos bp = BlockPos.containing(at);
                    BlockState s = getBlockState(bp);
                    if (s.isAir()) continue;
                    f -= (s.getExplosionResistance(this, bp, explosion) + 0.3f) * 0.3f;
                    if (f > 0) blow.add(bp);
                }
            }
            explosion.getToBlow().addAll(blow);
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = getEntities(source, box);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit));
        for (BlockPos p : explosion.getToBlow()) {
            BlockState s = getBlockState(p);
            if (s.isAir()) continue;
            // Blocks become air with no drops, unlike the host, which drops loot from blocks an
            // explosion breaks.
            setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            s.getBlock().wasExploded(this, p, explosion);
        }
        for (Entity e : hit) {
            double dist = Math.sqrt(e.position().distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            // Impact ignores cover, whereas the host scales it by how much of the entity the blast
            // can reach, so walls here soften neither damage nor push.
            double impact = 1.0 - dist;
            e.hurt(damageSources.explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(center);
            double len = push.length();
            if (len > 1.0E-4) e.setDeltaMovement(e.getDeltaMovement().add(push.scale(impact / len)));
        }
        return explosion;
    }

    // ------------------------------------------------------------- ray casting

    /** Walks the blocks along the ray and returns the first shape it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        // Samples points 1/8 block apart instead of stepping through each crossed block as the
        // host does, so only blocks holding a sample are tested.
        int steps = (int) Math.ceil(len * 8) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            BlockPos p = BlockPos.containing(from.add(dir.scale((double) i / steps)));
            if (p.equals(last)) continue;
            last = p;
            BlockHitResult hit = clipBlock(ctx, p, from, to);
            if (hit != null) return hit;
        }
        // The miss face here follows the ray's own direction; the host takes it from the start
        // minus the end, the opposite way.
        return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(to));
    }

    @Nullable
    private BlockHitResult clipBlock(ClipContext ctx, BlockPos p, Vec3 from, Vec3 to) {
        BlockState s = getBlockState(p);
        VoxelShape shape = ctx.block == ClipContext.Block.COLLIDER ? s.getCollisionShape(this, p, CollisionContext.empty())
                : s.getShape(this, p, CollisionContext.empty());
        List<AABB> boxes = new ArrayList<>(shape.toAabbs());
        // Any fluid counts as a full cube whatever the fluid mode, while the host uses the fluid's
        // own shape and, for SOURCE_ONLY, only source blocks.
        if (ctx.fluid != ClipContext.Fluid.NONE && !s.getFluidState().isEmpty()) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB b : boxes) {
            AABB w = b.move(p.getX(), p.getY(), p.getZ());
            Optional<Vec3> at = w.clip(from, to);
            if (at.isPresent() && (best == null || at.get().distanceToSqr(from) < best.distanceToSqr(from))) {
                best = at.get();
                bestBox = w;
            }
        }
        if (best == null) return null;
        return new BlockHitResult(best, faceOf(bestBox, best), p, bestBox.contains(from));
    }

    private static Direction faceOf(AABB b, Vec3 v) {
        double[] d = {v.x - b.minX, b.maxX - v.x, v.y - b.minY, b.maxY - v.y, v.z - b.minZ, b.maxZ - v.z};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(d[i]) < Math.abs(d[best])) best = i;
        return faces[best];
    }

    // ----------------------------------------------- sounds, particles, events

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** The sound packet to every player within hearing range (16 blocks, times the volume above 1) but {@code player}. */
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        if (!(this instanceof net.minecraft.server.level.ServerLevel level) || ServerPlayer.clientSoundPlayer == null) return;
        double range = 16.0 * Math.max(1f, volume);
        for (ServerPlayer p : level.players())
            if (p != player && p.distanceToSqr(x, y, z) < range * range)
                ServerPlayer.clientSoundPlayer.accept(new ServerPlayer.SoundHeard(p, sound, source, x, y, z, volume, pitch));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /**
     * Does nothing here; the host's server level passes game events to listeners such as sculk
     * sensors.
     */
    public void gameEvent(@Nullable Entity entity, GameEvent event, BlockPos pos) {}

    // ------------------------------------------------------------------ ticking

    /** Runs scheduled block ticks that are due, random ticks, block-entity tickers and entity ticks. */
    protected void tickContents() {
        Contents c = contents;
        if (!c.scheduled.isEmpty()) {
            List<BlockPos> due = new ArrayList<>();
            c.scheduled.forEach((p, t) -> { if (t <= c.gameTime) due.add(p); });
            for (BlockPos p : due) {
                c.scheduled.remove(p);
                if (this instanceof net.minecraft.server.level.ServerLevel sl) getBlockState(p).tick(sl, p, random);
            }
        }
        if (this instanceof net.minecraft.server.level.ServerLevel sl) {
            int speed = c.gameRules.getInt(GameRules.RULE_RANDOMTICKING);
            // The host picks `speed` random blocks per 16x16x16 section each tick: a 3/4096 chance per block.
            for (BlockPos p : new ArrayList<>(c.randomTicking))
                if (random.nextInt(4096) < speed) getBlockState(p).randomTick(sl, p, random);
        }
        for (BlockEntity be : new ArrayList<>(c.blockEntities.values())) {
            if (be.isRemoved() || c.blockEntities.get(be.getBlockPos()) != be) continue;
            tickBlockEntity(be);
        }
        for (Entity e : new ArrayList<>(c.entities)) {
            if (e.isRemoved()) continue;
            e.tick();
        }
        c.entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = getBlockState(be.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) eb.getTicker(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
