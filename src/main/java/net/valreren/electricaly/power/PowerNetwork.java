package net.valreren.electricaly.power;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.network.WireSyncPayload;

import org.jetbrains.annotations.Nullable;

/**
 * The wire registry and device set for one level, saved with the level. The circuit is
 * solved on the server tick whenever a wire or device change has scheduled it.
 */
public final class PowerNetwork extends SavedData {

    private static final String NAME = "electricaly_power";

    private final ServerLevel level;
    /**
     * Insertion order keeps saves and the wires() view in creation order.
     */
    private final Map<Integer, Wire> wires = new LinkedHashMap<>();
    /**
     * Each slot holds at most one outgoing and one incoming wire; a second wire on the same slot
     * replaces the first in these indexes.
     */
    private final Map<WireEnd.SlotKey, Wire> byFrom = new HashMap<>();
    private final Map<WireEnd.SlotKey, Wire> byTo = new HashMap<>();
    /**
     * Chunk keys are ChunkPos longs, and a wire is listed under both end chunks so either one's
     * watchers receive it.
     */
    private final Map<Long, Set<Wire>> byChunk = new HashMap<>();

    private final Map<BlockPos, NetworkNode> devices = new HashMap<>();
    private int nextId = 1;

    /**
     * Starts true so the first tick after loading solves the restored grid.
     */
    private boolean needsEvaluation = true;
    private int evaluations;

    private PowerNetwork(ServerLevel level) {
        this.level = level;
    }

    public static PowerNetwork get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(() -> new PowerNetwork(level),
                        (tag, provider) -> load(level, tag)),
                NAME);
    }

    // -- Device registry -------------------------------------------------------------------------------------------

    public void addDevice(NetworkNode device) {
        // A second device at the same position replaces the first.
        devices.put(device.getDevicePos(), device);
        needsEvaluation = true;
    }

    public void removeDevice(NetworkNode device) {
        // The two-argument remove ignores a stale device whose position was already taken by a
        // newer one.
        if (devices.remove(device.getDevicePos(), device)) {
            needsEvaluation = true;
        }
    }

    /**
     * Every device registered on this level's grid, as an unmodifiable live view.
     */
    public @org.jetbrains.annotations.Nullable Collection<NetworkNode> devices() {
        // Changes in the registry show through this view, so it must not be iterated while devices
        // register.
        return Collections.unmodifiableCollection(devices.values());
    }

    /**
     * The grid node at a position, or {@code null} for blocks that aren't registered.
     */
    public NetworkNode device(BlockPos pos) {
        return devices.get(pos);
    }

    /** Registered device count. */
    public int deviceCount() {
        return devices.size();
    }

    /**
     * Schedules a solve on the next tick. Wire changes and device registration request it automatically.
     */
    public void requestEvaluation() {
        needsEvaluation = true;
    }

    public int evaluationCount() {
        return evaluations;
    }

    // -- Wires -----------------------------------------------------------------------------------------------------

    public Collection<Wire> wires() {
        return Collections.unmodifiableCollection(wires.values());
    }

    @Nullable
    public Wire wire(int id) {
        return wires.get(id);
    }

    @Nullable
    public Wire wireFrom(WireEnd.SlotKey key) {
        return byFrom.get(key);
    }

    @Nullable
    public Wire wireTo(WireEnd.SlotKey key) {
        return byTo.get(key);
    }

    @Nullable
    public Wire wireAt(BlockPos devicePos, String slot) {
        WireEnd.SlotKey key = new WireEnd.SlotKey(devicePos, slot);
        Wire wire = byFrom.get(key);
        return wire != null ? wire : byTo.get(key);
    }

    public List<Wire> wiresAt(BlockPos devicePos) {
        List<Wire> result = new ArrayList<>();
        for (Wire wire : wires.values()) {
            if (wire.touches(devicePos)) {
                result.add(wire);
            }
        }
        return result;
    }

    public Collection<Wire> wiresInChunk(ChunkPos chunk) {
        Set<Wire> set = byChunk.get(chunk.toLong());
        return set == null ? List.of() : List.copyOf(set);
    }

    /**
     * Registers a wire, schedules a solve and notifies tracking clients and both end devices.
     */
    public Wire addWire(WireEnd from, WireEnd to, List<Vec3> points, int color, float slack) {
        // Ids only increase and are never reused, even after removal.
        Wire wire = new Wire(nextId++, from, to, points, color, slack);
        index(wire);
        setDirty();
        needsEvaluation = true;
        sendToTrackers(wire, new WireSyncPayload(List.of(wire), List.of()));
        notifyEnds(wire);
        return wire;
    }

    /** Removes a wire, schedules a solve and notifies tracking clients and both end devices. */
    public boolean removeWire(int id) {
        Wire wire = wires.remove(id);
        if (wire == null) {
            return false;
        }
        unindex(wire);
        setDirty();
        needsEvaluation = true;
        sendToTrackers(wire, new WireSyncPayload(List.of(), List.of(id)));
        notifyEnds(wire);
        return true;
    }

    /**
     * Changes an existing wire's colour and slack in place (keeps its slot bindings and geometry) and
     * re-syncs it. Returns the updated wire, or {@code null} if it no longer exists. Visual only —
     * no solve needed.
     */
    @Nullable
    public Wire updateWire(int id, int color, float slack) {
        Wire old = wires.get(id);
        if (old == null) {
            return null;
        }
        // The replacement keeps the same id, so clients overwrite their copy instead of adding a
        // second wire.
        Wire updated = old.withStyle(color, slack);
        unindex(old);
        index(updated);
        setDirty();
        sendToTrackers(updated, new WireSyncPayload(List.of(updated), List.of()));
        return updated;
    }

    /** Removes every wire touching a device position and returns them. */
    public List<Wire> removeWiresAt(BlockPos devicePos) {
        // wiresAt builds a fresh list, so removing while iterating it is allowed.
        List<Wire> removed = wiresAt(devicePos);
        for (Wire wire : removed) {
            removeWire(wire.id());
        }
        return removed;
    }

    /**
     * Tells the registered devices at both ends of a changed wire (each only once) that their wiring changed.
     */
    private void notifyEnds(Wire wire) {
        NetworkNode a = devices.get(wire.from().pos());
        NetworkNode b = devices.get(wire.to().pos());
        if (a != null) {
            a.onWiresChanged();
        }
        // A wire with both ends on one device notifies it only once.
        if (b != null && b != a) {
            b.onWiresChanged();
        }
    }

    private void index(Wire wire) {
        wires.put(wire.id(), wire);
        byFrom.put(wire.from().key(), wire);
        byTo.put(wire.to().key(), wire);
        byChunk.computeIfAbsent(wire.fromChunk(), k -> new HashSet<>()).add(wire);
        byChunk.computeIfAbsent(wire.toChunk(), k -> new HashSet<>()).add(wire);
    }

    private void unindex(Wire wire) {
        // Removal is conditional on the mapped wire, so an index taken over by a later wire
        // survives.
        byFrom.remove(wire.from().key(), wire);
        byTo.remove(wire.to().key(), wire);
        for (long key : new long[]{wire.fromChunk(), wire.toChunk()}) {
            Set<Wire> set = byChunk.get(key);
            if (set != null) {
                set.remove(wire);
                // Empty chunk sets are dropped so the map doesn't grow with every chunk ever
                // wired.
                if (set.isEmpty()) {
                    byChunk.remove(key);
                }
            }
        }
    }

    private void sendToTrackers(Wire wire, WireSyncPayload payload) {
        ChunkPos a = new ChunkPos(wire.from().pos());
        ChunkPos b = new ChunkPos(wire.to().pos());
        PacketDistributor.sendToPlayersTrackingChunk(level, a, payload);
        // A wire inside one chunk is sent once; one crossing chunks goes to each chunk's trackers.
        if (!a.equals(b)) {
            PacketDistributor.sendToPlayersTrackingChunk(level, b, payload);
        }
    }

    /** Syncs a chunk's wires to a player starting to track it. */
    public void sendChunk(ServerPlayer player, ChunkPos chunk) {
        Collection<Wire> list = wiresInChunk(chunk);
        if (!list.isEmpty()) {
            PacketDistributor.sendToPlayer(player, new WireSyncPayload(new ArrayList<>(list), List.of()));
        }
    }

    // -- Solving ---------------------------------------------------------------------------------------------------

    private final PowerSimulator.Links<NetworkNode> links = (source, outputSlot) -> {
        // The source's output slot index is turned into its slot name, then the wire leaving that
        // slot is looked up.
        Wire wire = byFrom.get(new WireEnd.SlotKey(source.getDevicePos(),
                source.getSlots().get(outputSlot).id()));
        if (wire == null) {
            return null;
        }
        NetworkNode target = devices.get(wire.to().pos());
        if (target == null) {
            return null;
        }
        int slot = target.getSlotIndex(wire.to().slot());
        // Unknown target slot names, for example ones no longer declared on the device, leave the
        // output unconnected.
        return slot < 0 ? null : new PowerSimulator.Link<>(target, slot);
    };

    /** Solve if scheduled, and always run every device's timed logic. Called from the level's tick event. */
    public void tick() {
        if (needsEvaluation) {
            // The flag is cleared before solving so a request made during the solve or callbacks
            // schedules another solve next tick.
            needsEvaluation = false;
            evaluations++;
            // Solving works on a copy so devices that register or leave during callbacks don't
            // break the loop.
            List<NetworkNode> snapshot = new ArrayList<>(devices.values());
            try {
                PowerSimulator.evaluate(snapshot, links);
            } catch (RuntimeException e) {
                // A failed solve is logged and onSettled still runs, so one bad circuit can't stop
                // the level ticking.
                Electricaly.LOGGER.error("Power evaluation failed in {}", level.dimension().location(), e);
            }
            for (NetworkNode node : snapshot) {
                node.onSettled();
            }
        }
        // Timed logic runs every tick, solved or not, and over the live map, so devices must not
        // register or leave here.
        for (NetworkNode node : devices.values()) {
            node.networkTick();
        }
    }

    public void evaluateNow() {
        // This also runs every device's networkTick, so callers advance timed logic an extra step.
        needsEvaluation = true;
        tick();
    }

    // -- Persistence -----------------------------------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Wire wire : wires.values()) {
            list.add(wire.save());
        }
        tag.put("Wires", list);
        tag.putInt("NextId", nextId);
        return tag;
    }

    private static PowerNetwork load(ServerLevel level, CompoundTag tag) {
        PowerNetwork network = new PowerNetwork(level);
        for (Tag t : tag.getList("Wires", Tag.TAG_COMPOUND)) {
            Wire wire = Wire.load((CompoundTag) t);
            network.index(wire);
            // NextId is raised past every loaded wire so a stale or missing stored value can't
            // cause id reuse.
            network.nextId = Math.max(network.nextId, wire.id() + 1);
        }
        network.nextId = Math.max(network.nextId, tag.getInt("NextId"));
        return network;
    }
}
