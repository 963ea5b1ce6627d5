package net.valreren.electricaly.blockentity.defense;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A powered light that swivels toward valid targets. The server picks the target and keeps
 * its own yaw/pitch; the client resolves the target by entity id and eases its own angles
 * and beam length toward it, falling back to an idle sweep when there is none.
 */
public class SearchLightBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 10;
    public static final DeviceProperty RANGE = new DeviceProperty("sensor_range", 4, 48, "m");

    /** Beam origin, y offset from the block bottom. */
    public static final double PIVOT_Y = 0.7;
    private static final float TURN_SPEED = 6.0f; // degrees per tick

    private int range = 20;
    private Entity target;
    private int targetId = -1;
    private int scanCooldown;
    private boolean powered;

    // Server-side pointing state, saved with the block.
    public float yaw;
    public float pitch;

    // Rendered aim on the client: eases toward the tracked target or the idle sweep
    // instead of snapping.
    public float clientYaw;
    public float clientPitch;
    public float clientYawPrev;
    public float clientPitchPrev;

    // Beam visual reach, eased the same way.
    public float beamLength;
    public float beamLengthPrev;

    public SearchLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEARCH_LIGHT.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out("has_target")));
    }

    public Vec3 pivot() {
        return new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() + PIVOT_Y, worldPosition.getZ() + 0.5);
    }

    public boolean isPowered() {
        return powered;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getRange() {
        return range;
    }

    private static final Targeting.Filter FILTER = new Targeting.Filter(true, true, true, true, null);

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
        // has_target reads 1 only while powered and holding a target id; unpowering clears the id.
        out("has_target", powered && targetId >= 0 ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        if (on != powered) {
            powered = on;
            // Losing power drops the target so has_target falls to 0 and the client returns to its
            // sweep.
            if (!on) {
                setTarget(null);
            }
            markStateChanged();
        }
        // The flag is set on every input change, even when the powered state did not flip.
        setPoweredFlag(on);
    }

    @Override
    public void serverTick() {
        if (!powered) {
            return;
        }
        Vec3 eye = pivot();
        // Re-checked every tick; a target that dies, leaves range, loses line of sight or stops
        // passing the filter is dropped before the rescan.
        if (!Targeting.stillValid(level, eye, range, FILTER, target)) {
            if (target != null) {
                setTarget(null);
            }
            // Rescans are throttled to one every 10 ticks while there is no valid target; the
            // cooldown only counts down on ticks without one.
            if (--scanCooldown <= 0) {
                scanCooldown = 10;
                Entity found = Targeting.nearest(level, eye, range, FILTER, e -> true);
                if (found != null) {
                    setTarget(found);
                }
            }
        }
        if (target == null) {
            // Idle scan: a slow back-and-forth sweep around the facing direction.
            float home = getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()
                    : 0;
            // Server sweep is set directly rather than eased: sin of game time times 0.02 gives
            // roughly a 314-tick period, swinging 40 degrees either side of the facing yaw.
            yaw = home + (float) Math.sin(level.getGameTime() * 0.02) * 40f;
            pitch = Mth.approach(pitch, 10f, 1f);
            return;
        }
        Vec3 to = Targeting.aimPoint(target).subtract(eye);
        double flat = Math.sqrt(to.x * to.x + to.z * to.z);
        // Yaw 0 points at +z, so atan2(-x, z) matches Minecraft's yaw; approachDegrees turns the
        // short way across the ±180 wrap.
        yaw = Mth.approachDegrees(yaw, (float) Math.toDegrees(Math.atan2(-to.x, to.z)), TURN_SPEED);
        // Pitch is negated because Minecraft pitch is positive when looking down.
        pitch = Mth.approach(pitch, (float) -Math.toDegrees(Math.atan2(to.y, flat)), TURN_SPEED);
    }

    private void setTarget(Entity entity) {
        target = entity;
        // Only a change in entity id is synced and re-evaluated, so re-picking the same entity
        // costs nothing.
        int id = entity == null ? -1 : entity.getId();
        if (id != targetId) {
            targetId = id;
            markStateChanged();
            // Re-evaluation is needed because the has_target output depends on targetId.
            requestEvaluation();
        }
    }

    @Override
    public void clientTick() {
        // Previous values are stored before updating so the renderer can interpolate between
        // ticks.
        clientYawPrev = clientYaw;
        clientPitchPrev = clientPitch;
        beamLengthPrev = beamLength;
        // Resolve the synced entity id; falls back to the idle sweep when the entity
        // doesn't exist on this client.
        Entity tracked = targetId >= 0 ? level.getEntity(targetId) : null;
        float wantYaw, wantPitch, wantLength;
        if (tracked != null) {
            Vec3 to = Targeting.aimPoint(tracked).subtract(pivot());
            double flat = Math.sqrt(to.x * to.x + to.z * to.z);
            wantYaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
            wantPitch = (float) -Math.toDegrees(Math.atan2(to.y, flat));
            wantLength = (float) to.length();
        } else {
            // Idle scan: a slow back-and-forth sweep around the facing direction.
            float home = getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()
                    : 0;
            wantYaw = home + (float) Math.sin(level.getGameTime() * 0.02) * 40f;
            wantPitch = 10f;
            // With no target the beam is drawn at 60% of range, e.g. 12 blocks at the default
            // range of 20.
            wantLength = range * 0.6f;
        }
        // Turn at full speed while tracking, slower while sweeping or returning home.
        clientYaw = Mth.approachDegrees(clientYaw, wantYaw, tracked != null ? TURN_SPEED : 1.5f);
        clientPitch = Mth.approach(clientPitch, wantPitch, tracked != null ? TURN_SPEED : 1f);
        // Beam length closes 20% of the remaining gap each tick, so it eases rather than moving at
        // fixed speed.
        beamLength = Mth.lerp(0.2f, beamLength, wantLength);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(RANGE);
    }

    @Override
    public int getProperty(String id) {
        // Only one property exists, so the id is ignored.
        return range;
    }

    @Override
    public void setProperty(String id, int value) {
        range = RANGE.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (!powered) {
            lines.add(Component.translatable("status.electricaly.unpowered", USAGE));
            return;
        }
        Entity tracked = level.getEntity(targetId);
        lines.add(tracked != null
                ? Component.translatable("status.electricaly.turret_target", tracked.getDisplayName())
                : Component.translatable("status.electricaly.turret_scanning", range));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Range", range);
        // The saved id is an entity id, only meaningful while that entity is loaded; the server
        // still rescans after loading because the entity reference itself is not saved.
        tag.putInt("TargetId", targetId);
        tag.putBoolean("Powered", powered);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing tags fall back to the field defaults: range 20, no target.
        range = tag.contains("Range") ? tag.getInt("Range") : 20;
        // Entity ids are per session, so only client sync applies the id; a server load starts
        // with no target.
        targetId = level != null && level.isClientSide && tag.contains("TargetId")
                ? tag.getInt("TargetId") : -1;
        powered = tag.getBoolean("Powered");
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
    }
}
