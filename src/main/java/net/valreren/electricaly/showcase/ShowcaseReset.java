/*
 * Keeps the showcase's origin and auto-reset flag as saved data on the level, and performs the
 * reset. A reset keeps the area's chunks loaded, wipes the area, rebuilds it with ShowcaseBuilder,
 * logs a census of the remaining entities, and then sets midday and clear weather. The wipe runs
 * in a fixed order: entities, then wires touching the box, then container contents, then terrain,
 * then a stone fill under the drill. Because contents are cleared before terrain, containers are
 * already empty when the terrain pass replaces their blocks.
 */
package net.valreren.electricaly.showcase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.Wire;

/**
 * Server-level memory of the showcase: where it was last built and whether it
 * should be reset automatically.
 */
public final class ShowcaseReset extends SavedData {

    /**
     * Key under which get stores and finds this data in the level's data storage.
     */
    private static final String NAME = "electricaly_showcase";

    // Bounding box around the showcase footprint, relative to the origin.
    private static final int MIN_X = -16, MAX_X = 360;
    /**
     * Bounds are inclusive: x runs from origin-16 to origin+360 (377 columns) and z from origin-16
     * to origin+60 (77 columns).
     */
    private static final int MIN_Z = -16, MAX_Z = 60;
    /**
     * The top of the wiped box is origin.y + 48.
     */
    private static final int ABOVE = 48;
    /**
     * With an origin at y=64 the ground is y=63, so the layers are y=61..63: dirt at 61 and 62,
     * grass at 63.
     */
    private static final int GROUND_LAYERS = 3; // grass plus the dirt below it

    /** Block flags for the terraform pass: clients notified, no neighbour shape updates, no drops. */
    private static final int WIPE_FLAGS = 50;

    /**
     * Stays ZERO until remember is called or a load finds no stored origin.
     */
    private BlockPos origin = BlockPos.ZERO;
    private boolean autoReset;

    private ShowcaseReset() {}

    /**
     * Returns the existing instance, loads it from disk, or creates an empty one; the loader
     * ignores the registry provider.
     */
    public static ShowcaseReset get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShowcaseReset::new, (tag, provider) -> load(tag)), NAME);
    }

    public boolean isAutoReset() {
        return autoReset;
    }

    public BlockPos origin() {
        return origin;
    }

    /**
     * setDirty marks the data so the next world save writes these values.
     */
    public void remember(BlockPos origin, boolean autoReset) {
        this.origin = origin;
        this.autoReset = autoReset;
        setDirty();
    }

    /**
     * Empty the footprint and rebuild the showcase.
     */
    public static void reset(ServerLevel level, BlockPos origin) {
        long start = System.currentTimeMillis();
        // Keep the area's chunks loaded while it is wiped and rebuilt.
        ShowcaseEvents.forceArea(level, origin, true);

        wipe(level, origin);
        new ShowcaseBuilder(level, origin).build();

        // Log what is left in the area, then set midday and clear weather.
        Electricaly.LOGGER.info("Showcase reset: {}", census(level, origin));
        level.setDayTime(6000L);
        level.setWeatherParameters(1000000, 0, false, false);
        Electricaly.LOGGER.info("Showcase reset at {} in {} ms",
                origin.toShortString(), System.currentTimeMillis() - start);
    }

    private static void wipe(ServerLevel level, BlockPos origin) {
        int x0 = origin.getX() + MIN_X, x1 = origin.getX() + MAX_X;
        int z0 = origin.getZ() + MIN_Z, z1 = origin.getZ() + MAX_Z;
        // The ground is the block directly below the origin.
        int ground = origin.getY() - 1;
        int top = origin.getY() + ABOVE;

        // 0. Entities: everything except players is discarded.
        AABB box = new AABB(x0, level.getMinBuildHeight(), z0, x1 + 1.0, top + 1.0, z1 + 1.0);
        int discarded = 0;
        // A null excluded entity means nothing is excluded; the predicate alone keeps players.
        for (Entity e : level.getEntities((Entity) null, box, e -> !(e instanceof Player))) {
            e.discard();
            discarded++;
        }
        Electricaly.LOGGER.info("Showcase reset: discarded {} entities", discarded);

        // 1. Wires: anything anchored inside the box, by either endpoint.
        PowerNetwork network = PowerNetwork.get(level);
        // Iterates over a copy because removeWire changes the network's wire collection.
        for (Wire wire : new ArrayList<>(network.wires())) {
            if (inside(wire.from().pos(), x0, x1, z0, z1)
                    || inside(wire.to().pos(), x0, x1, z0, z1)) {
                // A wire with only one endpoint inside the box is still removed.
                network.removeWire(wire.id());
            }
        }

        // 2. Container contents: vanilla containers and the devices' item handlers.
        int emptied = 0;
        // Arithmetic shift gives floor chunk coordinates, even for negatives: x=-17 becomes chunk
        // -2.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                // Iterates over a snapshot of the chunk's block entities, so changes to the
                // chunk's map during the loop do not affect it.
                for (BlockEntity be : new ArrayList<>(level.getChunk(cx, cz).getBlockEntities().values())) {
                    BlockPos pos = be.getBlockPos();
                    // Whole chunks stick out past the box edges, so positions are filtered; only
                    // the top limit is checked on Y.
                    if (!(inside(pos, x0, x1, z0, z1)) || pos.getY() > top) {
                        continue;
                    }
                    // Container is checked first, so a device that is also a Container is only
                    // cleared through clearContent.
                    if (be instanceof Container container) {
                        container.clearContent();
                        emptied++;
                    } else if (be instanceof DeviceBlockEntity device) {
                        for (IItemHandler handler : device.getItemHandlers()) {
                            // Handlers that cannot be modified are skipped, and emptied counts
                            // handlers rather than blocks.
                            if (handler instanceof IItemHandlerModifiable modifiable) {
                                for (int i = 0; i < modifiable.getSlots(); i++) {
                                    modifiable.setStackInSlot(i, ItemStack.EMPTY);
                                }
                                emptied++;
                            }
                        }
                    }
                }
            }
        }
        Electricaly.LOGGER.info("Showcase reset: emptied {} containers", emptied);

        // 3. Terrain: dirt under a grass layer at ground level, air above up to
        //    the top of the box.
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Runs from the lowest dirt layer (ground-2) up to top inclusive.
                for (int y = (ground - GROUND_LAYERS) + 1; y <= top; y++) {
                    cursor.set(x, y, z);
                    // For ground=63: y=61 and 62 get dirt, y=63 gets grass, and 64 and above get
                    // air.
                    BlockState want = y < ground ? dirt : y == ground ? grass : air;
                    // Only touch blocks that differ.
                    if (level.getBlockState(cursor) != want) {
                        // Block states are shared instances, so the != identity check above finds
                        // changed blocks without an equals call.
                        level.setBlock(cursor, want, WIPE_FLAGS);
                    }
                }
            }
        }

        // 4. Below the drill: fill any air under the ground layers with stone.
        BlockPos drill = ShowcaseBuilder.drillPosition(origin);
        // Covers the 3x3 columns centred on the drill.
        for (int x = drill.getX() - 1; x <= drill.getX() + 1; x++) {
            for (int z = drill.getZ() - 1; z <= drill.getZ() + 1; z++) {
                // Runs from one above the build floor up to ground-3, the block just under the
                // lowest dirt layer.
                for (int y = level.getMinBuildHeight() + 1; y <= ground - GROUND_LAYERS; y++) {
                    cursor.set(x, y, z);
                    if (level.getBlockState(cursor).isAir()) {
                        level.setBlock(cursor, Blocks.STONE.defaultBlockState(), WIPE_FLAGS);
                    }
                }
            }
        }
    }

    /**
     * Summary of the non-player entities in the showcase area, with chicken and
     * item positions relative to the origin.
     */
    public static String census(ServerLevel level, BlockPos origin) {
        // Uses the same inclusive box as wipe, so the census reports what the wipe and rebuild
        // left behind.
        AABB box = new AABB(origin.getX() + MIN_X, level.getMinBuildHeight(), origin.getZ() + MIN_Z,
                origin.getX() + MAX_X + 1.0, origin.getY() + ABOVE + 1.0, origin.getZ() + MAX_Z + 1.0);
        java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
        java.util.Map<String, Integer> items = new java.util.TreeMap<>();
        for (Entity e : level.getEntities((Entity) null, box, e -> !(e instanceof Player))) {
            // TreeMap keeps the entity type names sorted, which gives stable log output.
            counts.merge(e.getType().toShortString(), 1, Integer::sum);
            if (e instanceof net.minecraft.world.entity.animal.Chicken chicken) {
                BlockPos rel = chicken.blockPosition().subtract(origin);
                // Chickens are keyed by their position relative to the origin plus a baby marker,
                // so the value counts the chickens in that block.
                items.merge("chicken@" + rel.getX() + "," + rel.getY() + "," + rel.getZ()
                        + (chicken.isBaby() ? "(baby)" : ""), 1, Integer::sum);
            }
            if (e instanceof ItemEntity item) {
                BlockPos rel = item.blockPosition().subtract(origin);
                // Item entities are keyed by item and relative position, and their stack counts
                // are summed: two stacks of 3 in one block give 6.
                items.merge(item.getItem().getItem().toString() + "@"
                        + rel.getX() + "," + rel.getY() + "," + rel.getZ(), item.getItem().getCount(), Integer::sum);
            }
        }
        // The result is counts alone, e.g. {chicken=2}, with an " items: " map appended only when
        // one exists.
        return counts + (items.isEmpty() ? "" : " items: " + items);
    }

    /**
     * Checks X and Z only; callers handle Y themselves.
     */
    private static boolean inside(BlockPos pos, int x0, int x1, int z0, int z1) {
        return pos.getX() >= x0 && pos.getX() <= x1 && pos.getZ() >= z0 && pos.getZ() <= z1;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("Origin", NbtUtils.writeBlockPos(origin));
        tag.putBoolean("AutoReset", autoReset);
        return tag;
    }

    private static ShowcaseReset load(CompoundTag tag) {
        ShowcaseReset data = new ShowcaseReset();
        // A missing or unreadable Origin falls back to ZERO; a missing AutoReset reads as false.
        data.origin = NbtUtils.readBlockPos(tag, "Origin").orElse(BlockPos.ZERO);
        data.autoReset = tag.getBoolean("AutoReset");
        return data;
    }
}
