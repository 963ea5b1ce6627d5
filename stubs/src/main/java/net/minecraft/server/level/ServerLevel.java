// Stand-in for Minecraft's ServerLevel: not the real host.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The overworld: a flat floor up to y=63. {@link #tick(BooleanSupplier)} runs one game tick;
 * {@link #save(Path)} and {@link #load(Path)} keep placed blocks, block entities, entities, time,
 * weather, game rules and SavedData in the world folder.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final String BLOCKS_FILE = "blocks.dat";
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(null);
    private final Set<Long> forcedChunks = new HashSet<>();
    private BlockPos spawnPos = new BlockPos(0, FLOOR_Y + 1, 0);

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * A fresh instance that ignores the position, unlike Minecraft, where local difficulty depends
     * on the place and the time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : contents.entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity e : contents.entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent and the requested count comes back unchanged, unlike Minecraft, which
        // returns how many players the particles were sent to.
        return count;
    }

    /**
     * The chunk is only recorded in memory: save does not write the set and nothing is loaded,
     * unlike Minecraft, which keeps forced chunks in saved data and holds them loaded.
     */
    public boolean setChunkForced(int cx, int cz, boolean force) {
        long key = ChunkPos.asLong(cx, cz);
        return force ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** Every chunk stays loaded in the stand-in. */
    public boolean areEntitiesLoaded(long chunk) { return true; }

    /**
     * The angle is dropped, unlike Minecraft, which stores it with the spawn position.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) { spawnPos = pos.immutable(); }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    /** One game tick: level tick events around time, block ticks, block entities and entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, this));
        tickTime();
        tickContents();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    // -------------------------------------------------------------- save/load

    /** Writes {@code <world>/blocks.dat} (blocks, block entities, entities, clocks) and the dirty SavedData to {@code <world>/data/}. */
    public void save(Path worldDir) throws IOException {
        dataStorage.setDirectory(worldDir.resolve("data"));
        // Block entities are written with an empty lookup rather than the server's registries, as
        // Minecraft would pass.
        HolderLookup.Provider provider = HolderLookup.Provider.EMPTY;
        CompoundTag root = new CompoundTag();
        root.putLong("GameTime", contents.gameTime);
        root.putLong("DayTime", contents.dayTime);
        root.putBoolean("Raining", contents.raining);
        root.putBoolean("Thundering", contents.thundering);
        root.putInt("ClearTime", contents.clearTime);
        root.putInt("RainTime", contents.rainTime);
        root.putInt("ThunderTime", contents.thunderTime);
        root.put("GameRules", contents.gameRules.createTag());
        root.putIntArray("Spawn", new int[] {spawnPos.getX(), spawnPos.getY(), spawnPos.getZ()});
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : contents.blocks.entrySet()) {
            BlockPos p = e.getKey();
            CompoundTag t = writeState(e.getValue());
            t.putIntArray("Pos", new int[] {p.getX(), p.getY(), p.getZ()});
            BlockEntity be = contents.blockEntities.get(p);
            if (be != null) t.put("BlockEntity", be.saveWithoutMetadata(provider));
            blocks.add(t);
        }
        root.put("Blocks", blocks);
        ListTag entities = new ListTag();
        for (Entity e : contents.entities) {
            CompoundTag t = new CompoundTag();
            if (!(e instanceof ServerPlayer) && e.save(t)) entities.add(t);
        }
        root.put("Entities", entities);
        NbtIo.writeCompressed(root, worldDir.resolve(BLOCKS_FILE));
        dataStorage.save();
    }

    /** Reads what {@link #save} wrote (if present); block entities get their NBT, then onLoad. */
    public void load(Path worldDir) throws IOException {
        dataStorage.setDirectory(worldDir.resolve("data"));
        Path file = worldDir.resolve(BLOCKS_FILE);
        if (!Files.exists(file)) return;
        HolderLookup.Provider provider = HolderLookup.Provider.EMPTY;
        CompoundTag root = NbtIo.readCompressed(file);
        contents.gameTime = root.getLong("GameTime");
        contents.dayTime = root.getLong("DayTime");
        contents.raining = root.getBoolean("Raining");
        contents.thundering = root.getBoolean("Thundering");
        contents.clearTime = root.getInt("ClearTime");
        contents.rainTime = root.getInt("RainTime");
        contents.thunderTime = root.getInt("ThunderTime");
        contents.gameRules.loadFromTag(root.getCompound("GameRules"));
        int[] sp = root.getIntArray("Spawn");
        if (sp.length == 3) spawnPos = new BlockPos(sp[0], sp[1], sp[2]);
        List<BlockEntity> loaded = new ArrayList<>();
        ListTag blocks = root.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag t = blocks.getCompound(i);
            int[] a = t.getIntArray("Pos");
            BlockState state = readState(t);
            if (a.length != 3 || state == null) continue;
            BlockPos pos = new BlockPos(a[0], a[1], a[2]);
            store(pos, state);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be == null) continue;
                be.setLevel(this);
                if (t.contains("BlockEntity")) be.loadWithComponents(t.getCompound("BlockEntity"), provider);
                contents.blockEntities.put(pos, be);
                loaded.add(be);
            }
        }
        for (BlockEntity be : loaded) be.onLoad();
        ListTag entities = root.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) EntityType.create(entities.getCompound(i), this).ifPresent(this::addFreshEntity);
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag t = new CompoundTag();
        t.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag props = new CompoundTag();
        for (Property<?> p : state.getProperties()) props.putString(p.getName(), valueName(state, p));
        t.put("Properties", props);
        return t;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.getValue(p));
    }

    @Nullable
    private static BlockState readState(CompoundTag t) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(t.getString("Name")));
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        CompoundTag props = t.getCompound("Properties");
        for (Property<?> p : state.getProperties())
            if (props.contains(p.getName())) state = withValue(state, p, props.getString(p.getName()));
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        for (T v : p.getPossibleValues()) if (p.getName(v).equals(name)) return state.setValue(p, v);
        return state;
    }
}
