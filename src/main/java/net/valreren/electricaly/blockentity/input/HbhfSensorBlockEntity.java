/*
 * Scans for players, and optionally other living entities, in a sphere around the block every ten
 * game ticks while it draws power, and exposes the result as outputs. serverTick counts matches
 * and splits players into the bound owner and everyone else, storing them and asking for
 * re-evaluation only when the count or a flag changes. computeOutputs turns the stored values into
 * capped pass-through power and two presence signals. Radius and mob flag are editable properties,
 * and all of these plus the owner are saved with the block.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Presence sensor with an optional owner. While powered it watches its area and
 * raises two level signals — {@code owner_near} (the bound player is inside) and
 * {@code stranger_near} (any other player is).
 *
 * Tuning: {@code sensor_range} overrides the config default per block; {@code detect_mobs}
 * also counts non-player living entities.
 */
public class HbhfSensorBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 1;
    public static final DeviceProperty RANGE =
            new DeviceProperty("sensor_range", 1, 64, "m");
    public static final DeviceProperty MOBS =
            new DeviceProperty("detect_mobs", 0, 1, "");

    public static final String OWNER_NEAR = "owner_near";
    public static final String STRANGER_NEAR = "stranger_near";

    private int range = -1; // -1 = use the config default
    private int detected;
    private boolean detectMobs;
    private boolean ownerNear;
    private boolean strangerNear;
    @Nullable
    private UUID owner;

    public HbhfSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HBHF_SENSOR.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"),
                SlotDef.out(OWNER_NEAR), SlotDef.out(STRANGER_NEAR)));
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    /**
     * Resolves the effective radius, reading the config on each call while no per-block value is
     * set.
     */
    private int range() {
        return range < 0 ? Config.HBHF_RANGE.get() : range;
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void serverTick() {
        if (level.getGameTime() % 10 != 0) return; // scan twice a second

        int count = 0;
        var ownerFound = false;
        var strangerFound = false;
        if (powered(USAGE)) {
            int r = range();
            // The cube reaching r blocks past each face only narrows the query; the distance
            // filter below trims it to a sphere of radius r around the block centre, so with r = 8
            // a player 7 blocks off on each of two axes (about 9.9 away) is not counted.
            AABB box = new AABB(worldPosition).inflate(r);
            double cx = worldPosition.getX() + 0.5;
            double cy = worldPosition.getY() + 0.5;
            double cz = worldPosition.getZ() + 0.5;

            List<Player> players = level.getEntitiesOfClass(Player.class, box,
                    p -> !p.isSpectator()
                            && p.distanceToSqr(cx, cy, cz) <= (double) r * r);
            count = players.size();
            for (Player p : players) {
                // With no owner bound, every player found counts as a stranger; the owner is still
                // included in count.
                if (owner != null && owner.equals(p.getUUID())) ownerFound = true;
                else strangerFound = true;
            }
            // Mobs add to the count only and never set either presence flag; armor stands are
            // excluded.
            if (detectMobs) {
                count += level.getEntitiesOfClass(LivingEntity.class, box,
                        e -> !(e instanceof Player) && !(e instanceof ArmorStand)
                                && e.distanceToSqr(cx, cy, cz) <= (double) r * r).size();
            }
        }
        // An unpowered scan leaves the count at zero and both flags false, so losing power clears
        // the outputs through this same check; an unchanged result skips the state update and
        // evaluation.
        if (count != detected || ownerFound != ownerNear || strangerFound != strangerNear) {
            detected = count;
            ownerNear = ownerFound;
            strangerNear = strangerFound;
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        boolean on = powered(USAGE);
        // power_out is the passed-through power, capped by the detected count.
        out("power_out", Math.min(passthrough(USAGE), detected));
        out(OWNER_NEAR, on && ownerNear ? 1 : 0);
        out(STRANGER_NEAR, on && strangerNear ? 1 : 0);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(RANGE, MOBS);
    }

    @Override
    public int getProperty(String id) {
        // Reports the effective radius, so a block still on the config default shows the config
        // value rather than -1.
        return id.equals(MOBS.id()) ? (detectMobs ? 1 : 0) : range();
    }

    @Override
    public void setProperty(String id, int value) {
        // Any id other than detect_mobs sets the radius, clamped to 1–64, so the -1 default cannot
        // be restored through properties.
        if (id.equals(MOBS.id())) detectMobs = value != 0;
        else range = RANGE.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.detected", detected, range()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The -1 default is saved as-is, keeping the block tied to the config value after a
        // reload.
        tag.putInt("Range", range);
        tag.putInt("Detected", detected);
        tag.putBoolean("Mobs", detectMobs);
        tag.putBoolean("OwnerNear", ownerNear);
        tag.putBoolean("StrangerNear", strangerNear);
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        range = tag.contains("Range") ? tag.getInt("Range") : -1;
        // Restoring the last scan lets computeOutputs produce the same values until a later scan
        // sees a change.
        detected = tag.getInt("Detected");
        detectMobs = tag.getBoolean("Mobs");
        ownerNear = tag.getBoolean("OwnerNear");
        strangerNear = tag.getBoolean("StrangerNear");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
