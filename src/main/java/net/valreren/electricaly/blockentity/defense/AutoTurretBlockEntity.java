/*
 * Runs a powered defense turret. onInputsChanged caches whether enough watts arrive, and each
 * powered server tick keeps or replaces a target through Targeting, turns yaw and pitch toward it,
 * and calls fire once aimed and off cooldown. Firing either spawns one arrow from the single ammo
 * slot or, in laser mode, damages the target directly and records the shot time and endpoint. On
 * the client, loadAdditional accepts the saved target id, and clientTick eases separate client
 * angles toward that entity. Menus read live state through a seven-slot ContainerData, and the
 * four toggles are saved and loaded with the block.
 */
package net.valreren.electricaly.blockentity.defense;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.menu.AutoTurretMenu;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Auto turret device. Draws power on {@code [power_in]}, scans for the nearest target, aims at
 * it and fires once aimed and off cooldown.
 *
 * <p>Two modes are toggled by the {@code LASER} property:
 * <ul>
 *   <li>Default: fires arrows from the ammo slot.</li>
 *   <li>Laser: instant beam damage (no ammo) for 25 W.</li>
 * </ul>
 */
public class AutoTurretBlockEntity extends DeviceBlockEntity implements MenuProvider {
    // --- configurable properties (target toggles + mode) ---
    public static final DeviceProperty TARGET_PLAYERS = new DeviceProperty("target_players", 0, 1, "");
    /**
     * Each toggle ranges 0 to 1 and is backed by a boolean field; getProperty and setProperty
     * switch on these same key strings.
     */
    public static final DeviceProperty TARGET_ANIMALS = new DeviceProperty("target_animals", 0, 1, "");
    public static final DeviceProperty TARGET_DRONES = new DeviceProperty("target_drones", 0, 1, "");
    // When on, the turret fires a laser beam instead of spending ammo at 25 W.
    public static final DeviceProperty LASER = new DeviceProperty("laser", 0, 1, "");

    /** Watts required in laser mode. */
    public static final int LASER_USAGE = 25;

    // --- data slot indices (menu sync) ---
    public static final int DATA_POWERED = 0;
    /**
     * Indices read by the data container's get; DATA_COUNT must stay one past the highest index
     * because getCount returns it, and any other index reads 0.
     */
    public static final int DATA_HAS_TARGET = 1;
    public static final int DATA_PLAYERS = 2;
    public static final int DATA_ANIMALS = 3;
    public static final int DATA_DRONES = 4;
    /**
     * Unlike the other slots this carries the ammo stack count, not a 0 or 1 flag.
     */
    public static final int DATA_AMMO = 5;
    public static final int DATA_LASER = 6;
    public static final int DATA_COUNT = 7;

    // Aim pivot height above the block base.
    public static final double PIVOT_Y = 0.78;
    /**
     * Maximum degrees the server-side yaw and pitch move per tick while tracking; clientTick uses
     * its own literal 14 and 2.
     */
    private static final float TURN_SPEED = 14f;
    /**
     * Used only for arrow shots; laser shots set 14 ticks and an empty-ammo attempt sets 20.
     */
    private static final int FIRE_INTERVAL = 7; // ~1 shot / 350ms
    /**
     * Checked separately against yaw and pitch; both must be inside it.
     */
    private static final float AIM_TOLERANCE = 6f; // degrees before firing

    /**
     * Single slot that accepts only ArrowItem stacks; every change is saved, synced and
     * re-evaluated.
     */
    private final ItemStackHandler ammo = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof ArrowItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            requestSync();
            // Evaluation is requested because the no_ammo output depends on whether this slot is
            // empty.
            requestEvaluation();
        }
    };

    private boolean targetPlayers;
    private boolean targetAnimals;
    /**
     * Drone targeting starts on, and loadAdditional also reads a missing key as on.
     */
    private boolean targetDrones = true;
    private boolean laser;

    // Game time of the most recent laser shot, and where that shot hit.
    private long lastShotTime = -100L;
    /**
     * Together with -100L above, these match the defaults loadAdditional falls back to when the
     * keys are absent.
     */
    private Vec3 lastShotEnd = Vec3.ZERO;

    @Nullable private UUID owner;
    /**
     * Live entity reference used only by server logic; it is not saved, so after a load the turret
     * starts with no target until a scan finds one.
     */
    @Nullable private Entity target;
    /**
     * -1 means no target; setTarget keeps this and hasTarget in step, and the value is written to
     * the saved tag.
     */
    private int targetId = -1;
    /**
     * Ticks until the next shot may fire; fire only runs at 0.
     */
    private int cooldown;
    /**
     * Throttles rescans to one every 5 ticks while there is no valid target.
     */
    private int scanCooldown;
    /**
     * Server aim angles in degrees, persisted; the client fields below are moved only by
     * clientTick, and the Prev pair holds the previous tick's values.
     */
    public float yaw;
    public float pitch;
    public float clientYaw, clientPitch, clientYawPrev, clientPitchPrev;
    /**
     * Cached in onInputsChanged and read by serverTick, appendStatus and the data slots; getUsage
     * and computeOutputs ask powered(need) directly instead.
     */
    private boolean powered;
    private boolean hasTarget;

    /**
     * Builds each value on demand from live fields, so menus always read current state, with
     * booleans as 0 or 1.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            return switch (i) {
                case DATA_POWERED -> powered ? 1 : 0;
                case DATA_HAS_TARGET -> hasTarget ? 1 : 0;
                case DATA_PLAYERS -> targetPlayers ? 1 : 0;
                case DATA_ANIMALS -> targetAnimals ? 1 : 0;
                case DATA_DRONES -> targetDrones ? 1 : 0;
                case DATA_AMMO -> ammo.getStackInSlot(0).getCount();
                case DATA_LASER -> laser ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int i, int v) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public AutoTurretBlockEntity(BlockPos pos, BlockState state) {
        // One power input and three outputs; computeOutputs writes all three outputs.
        super(ModBlockEntities.AUTO_TURRET.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out("has_target"), SlotDef.out("no_ammo")));
    }

    /**
     * The owner is passed into the targeting filter and, in canConfigure, may always configure the
     * turret.
     */
    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public ItemStackHandler getAmmo() {
        return ammo;
    }

    public ContainerData getData() {
        return data;
    }

    /** Entity id of current target, or -1. */
    public int getTargetId() {
        return targetId;
    }

    public boolean hasTarget() {
        return hasTarget;
    }

    /** Aim pivot world position. */
    public Vec3 pivot() {
        // Horizontal centre of the block, PIVOT_Y up from its base; aim vectors and the muzzle are
        // measured from here.
        return new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() + PIVOT_Y, worldPosition.getZ() + 0.5);
    }

    public boolean isLaser() {
        return laser;
    }

    /** Wattage this turret demands in its current mode. */
    public int requiredWatts() {
        // Laser mode always asks for 25 W whatever TURRET_USAGE is set to; otherwise the
        // configured value applies.
        return laser ? LASER_USAGE : Config.TURRET_USAGE.get();
    }

    public long lastShotTime() {
        return lastShotTime;
    }

    public Vec3 lastShotEnd() {
        return lastShotEnd;
    }

    private Targeting.Filter filter() {
        // Built fresh on each call so toggled properties and a new owner take effect on the next
        // scan or validity check; the first argument is always true.
        return new Targeting.Filter(true, targetPlayers, targetAnimals, targetDrones, owner);
    }

    @Override
    public List<IItemHandler> getItemHandlers() {
        return List.of(ammo);
    }

    @Override
    public int getUsage() {
        // Bill the full draw only while powered.
        int need = requiredWatts();
        // For example, with a 25 W requirement that is met this bills 25; if it is not met it
        // bills 0.
        return powered(need) ? need : 0;
    }

    @Override
    public void computeOutputs() {
        int need = requiredWatts();
        boolean on = powered(need);
        out("power_out", passthrough(need));
        // has_target reads 0 whenever the turret lacks power, even if a stale target flag is set.
        out("has_target", on && hasTarget ? 1 : 0);
        // Only meaningful for the ammo-driven mode; laser mode never runs dry.
        out("no_ammo", on && !laser && ammo.getStackInSlot(0).isEmpty() ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        boolean nowPowered = powered(requiredWatts());
        // Only a change of state clears the target and marks the state, so repeated input events
        // with the same result do nothing here.
        if (nowPowered != powered) {
            powered = nowPowered;
            // Losing power drops the target, so has_target and the client's tracked id clear at
            // once.
            if (!powered) setTarget(null);
            markStateChanged();
        }
        setPoweredFlag(nowPowered);
    }

    @Override
    public void serverTick() {
        // Cooldown counts down before the power check, so wind-up and shot delays still run out
        // while unpowered.
        if (cooldown > 0) cooldown--;
        if (!powered) return;

        Vec3 pivot = pivot();
        double range = Config.TURRET_RANGE.get();

        // Current target still valid? If not, drop it and scan.
        if (!Targeting.stillValid(level, pivot, range, filter(), target)) {
            // The old target is cleared before any scan, so has_target drops even when no
            // replacement turns up.
            if (target != null) setTarget(null);
            // Pre-decrement: from 0 the first failing tick scans at once and sets 5, then ticks at
            // 4, 3, 2, 1 skip and the one reaching 0 scans again.
            if (--scanCooldown <= 0) {
                scanCooldown = 5;
                // The always-true predicate adds no test beyond the filter.
                Entity found = Targeting.nearest(level, pivot, range, filter(), e -> true);
                if (found != null) setTarget(found);
            }
        }

        if (target != null) {
            Vec3 aim = Targeting.aimPoint(target).subtract(pivot);
            double horiz = Math.sqrt(aim.x * aim.x + aim.z * aim.z);
            // Yaw from atan2(-x, z): a target straight along +z gives 0, one along +x gives -90.
            float wantYaw = (float) Math.toDegrees(Math.atan2(-aim.x, aim.z));
            // Pitch is negated so a raised target gives a negative angle; aim (0, 1, 1) gives -45.
            float wantPitch = (float) -Math.toDegrees(Math.atan2(aim.y, horiz));
            // approachDegrees wraps, so yaw turns the short way across 180; pitch uses plain
            // approach.
            yaw = Mth.approachDegrees(yaw, wantYaw, TURN_SPEED);
            pitch = Mth.approach(pitch, wantPitch, TURN_SPEED);

            // With a turn speed of 14 and tolerance of 6, a target within 14 degrees is reached in
            // one tick and fires the same tick if cooldown is 0.
            boolean aimed = Math.abs(Mth.degreesDifference(yaw, wantYaw)) < AIM_TOLERANCE
                    && Math.abs(pitch - wantPitch) < AIM_TOLERANCE;
            if (aimed && cooldown == 0) {
                fire(aim.normalize());
            }
        } else {
            // Idle sweep back toward resting facing.
            float rest = getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()
                    : 0f;
            // Idle return is slower, at 2 degrees per tick, toward the block's horizontal facing,
            // or 0 if the state has none.
            yaw = Mth.approachDegrees(yaw, rest, 2f);
            pitch = Mth.approach(pitch, 0f, 2f);
        }
    }

    private void setTarget(@Nullable Entity e) {
        // The entity is always stored, even when the early return below skips the rest.
        target = e;
        int newId = e == null ? -1 : e.getId();
        boolean newHas = e != null;
        // Same id and same presence means nothing visible changed, so no ping, no wind-up reset
        // and no resync.
        if (newId == targetId && newHas == hasTarget) return;
        targetId = newId;
        hasTarget = newHas;
        // Acquisition ping whenever a new target is taken.
        if (newHas) {
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_PLING.value(),
                    SoundSource.BLOCKS, 0.7f, 0.55f);
            // Short wind-up before the first shot.
            cooldown = Math.max(cooldown, 6);
        }
        // has_target depends on hasTarget, so outputs are re-evaluated as well as resynced.
        markStateChanged();
        requestEvaluation();
    }

    private void fire(Vec3 dir) {
        if (laser) { fireLaser(dir); return; }
        ItemStack shot = ammo.getStackInSlot(0);
        if (shot.isEmpty()) {
            // No arrow is spawned; the turret waits 20 ticks before trying again.
            cooldown = 20;
            return;
        }
        cooldown = FIRE_INTERVAL;
        // Muzzle sits 0.7 blocks from the pivot along the aim direction.
        Vec3 muzzle = pivot().add(dir.scale(0.7));

        // Spectral arrow stacks produce a SpectralArrow and any other accepted arrow a plain
        // Arrow, each given a one-item copy of the stack.
        AbstractArrow arrow = shot.is(Items.SPECTRAL_ARROW)
                ? new SpectralArrow(level, muzzle.x, muzzle.y, muzzle.z, shot.copyWithCount(1), null)
                : new Arrow(level, muzzle.x, muzzle.y, muzzle.z, shot.copyWithCount(1), null);
        // Turret arrows cannot be picked up, so ammo cannot be recovered by players.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.setBaseDamage(Config.TURRET_DAMAGE.get());
        // Velocity 3.0 with 0.6 inaccuracy along the normalized aim.
        arrow.shoot(dir.x, dir.y, dir.z, 3.0f, 0.6f);
        level.addFreshEntity(arrow);

        shot.shrink(1);
        // Writing the shrunk stack back through setStackInSlot triggers onContentsChanged, so the
        // change is saved, synced and re-evaluated.
        ammo.setStackInSlot(0, shot);
        level.playSound(null, worldPosition, SoundEvents.CROSSBOW_SHOOT, SoundSource.BLOCKS, 0.8f,
                1.35f);
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z, 3, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Laser mode: no ammo spent, instant hit. Damages the target directly and records the shot
     * for clients. One shot every 0.7 s.
     */
    private void fireLaser(Vec3 dir) {
        cooldown = 14;
        // Guarded because the cooldown has already been set above.
        if (target == null) return;
        pivot();
        // The beam end is the same aim point the turret tracks, not a ray trace, so blocks in
        // between do not stop it.
        Vec3 hit = Targeting.aimPoint(target);
        // Instant magic damage at 80% of the configured turret damage, plus a brief burn.
        target.hurt(level.damageSources().magic(),
                (float) (Config.TURRET_DAMAGE.get() * 0.8));
        if (target instanceof LivingEntity le) {
            // Math.max keeps any longer existing burn; 20 ticks is one second.
            le.setRemainingFireTicks(Math.max(le.getRemainingFireTicks(), 20));
        }
        // Shot info synced to clients with the next block entity update.
        lastShotTime = level.getGameTime();
        lastShotEnd = hit;
        level.playSound(null, worldPosition, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.BLOCKS, 0.6f, 1.9f);
        if (level instanceof ServerLevel server) {
            // Impact spark at the beam endpoint.
            server.sendParticles(ParticleTypes.CRIT, hit.x, hit.y, hit.z, 6,
                    0.1, 0.1, 0.1, 0.05);
        }
        requestSync();
    }

    /**
     * Smoothly tracks the current target's yaw/pitch on the client, or returns to the resting
     * facing when there is none.
     */
    @Override
    public void clientTick() {
        clientYawPrev = clientYaw;
        clientPitchPrev = clientPitch;
        // An id of -1 skips the lookup; an id the client cannot resolve also falls back to the
        // resting pose.
        Entity tracked = targetId >= 0 ? level.getEntity(targetId) : null;
        float wantYaw, wantPitch;
        if (tracked != null) {
            Vec3 aim = Targeting.aimPoint(tracked).subtract(pivot());
            double h = Math.sqrt(aim.x * aim.x + aim.z * aim.z);
            wantYaw = (float) Math.toDegrees(Math.atan2(-aim.x, aim.z));
            wantPitch = (float) -Math.toDegrees(Math.atan2(aim.y, h));
        } else {
            wantYaw = getBlockState().hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()
                    : 0f;
            wantPitch = 0f;
        }
        // Matches the server's 14-degree tracking speed and 2-degree idle speed so client and
        // server angles move alike.
        float speed = tracked != null ? 14f : 2f;
        clientYaw = Mth.approachDegrees(clientYaw, wantYaw, speed);
        clientPitch = Mth.approach(clientPitch, wantPitch, speed);
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the menu; sidedSuccess still reports success on both sides.
        if (player instanceof ServerPlayer sp) sp.openMenu(this, worldPosition);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public Component getDisplayName() {
        return getDeviceName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu gets the same data container so its slots mirror the live fields.
        return new AutoTurretMenu(id, inv, this, data);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        // Four properties, in the order the keys are handled by getProperty and setProperty.
        return List.of(TARGET_PLAYERS, TARGET_ANIMALS, TARGET_DRONES, LASER);
    }

    @Override
    public int getProperty(String key) {
        return switch (key) {
            case "target_players" -> targetPlayers ? 1 : 0;
            case "target_animals" -> targetAnimals ? 1 : 0;
            case "target_drones" -> targetDrones ? 1 : 0;
            case "laser" -> laser ? 1 : 0;
            default -> 0;
        };
    }

    @Override
    public void setProperty(String key, int value) {
        // Any nonzero value counts as on.
        boolean on = value != 0;
        switch (key) {
            case "target_players" -> targetPlayers = on;
            case "target_animals" -> targetAnimals = on;
            case "target_drones" -> targetDrones = on;
            case "laser" -> {
                laser = on;
                // Mode change switches the required wattage, so re-run evaluation.
                requestEvaluation();
            }
            // An unknown key returns before the target is cleared or the state is marked.
            default -> { return; }
        }
        setTarget(null); // re-target under new filter / mode
        markStateChanged();
    }

    @Override
    public boolean canConfigure(Player player) {
        // Beyond the base check, an unowned turret is open to anyone; an owned one needs the owner
        // or permission level 2.
        return super.canConfigure(player) && (owner == null || owner.equals(player.getUUID())
                || player.hasPermissions(2));
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Unpowered turrets show only the required watts, so the ammo and target lines are
        // skipped.
        if (!powered) {
            lines.add(Component.translatable("status.electricaly.unpowered", requiredWatts()));
            return;
        }
        if (laser) lines.add(Component.translatable("status.electricaly.turret_laser"));
        Entity t = level.getEntity(targetId);
        lines.add(t != null
                ? Component.translatable("status.electricaly.turret_target", t.getDisplayName())
                : Component.translatable("status.electricaly.turret_scanning", Config.TURRET_RANGE.get()));
        // The ammo line is added in laser mode too.
        int ammoCount = ammo.getStackInSlot(0).getCount();
        lines.add(Component.translatable(
                ammoCount > 0 ? "status.electricaly.turret_ammo" : "status.electricaly.turret_no_ammo",
                ammoCount));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Ammo", ammo.serializeNBT(registries));
        tag.putBoolean("TargetPlayers", targetPlayers);
        tag.putBoolean("TargetAnimals", targetAnimals);
        tag.putBoolean("TargetDrones", targetDrones);
        tag.putBoolean("Laser", laser);
        tag.putLong("LastShot", lastShotTime);
        tag.putDouble("ShotX", lastShotEnd.x);
        tag.putDouble("ShotY", lastShotEnd.y);
        tag.putDouble("ShotZ", lastShotEnd.z);
        tag.putBoolean("Powered", powered);
        // Written every save, but loadAdditional only applies it on the client.
        tag.putInt("TargetId", targetId);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Ammo")) ammo.deserializeNBT(registries, tag.getCompound("Ammo"));
        targetPlayers = tag.getBoolean("TargetPlayers");
        targetAnimals = tag.getBoolean("TargetAnimals");
        // A missing key reads as true, matching the field default; the other toggles default to
        // false.
        targetDrones = !tag.contains("TargetDrones") || tag.getBoolean("TargetDrones");
        laser = tag.getBoolean("Laser");
        lastShotTime = tag.contains("LastShot") ? tag.getLong("LastShot") : -100L;
        // Missing coordinates read as 0, giving the origin.
        lastShotEnd = new Vec3(tag.getDouble("ShotX"), tag.getDouble("ShotY"), tag.getDouble("ShotZ"));
        powered = tag.getBoolean("Powered");
        // Entity ids are per session, so only client sync applies the id; a server load starts
        // with no target.
        targetId = level != null && level.isClientSide && tag.contains("TargetId")
                ? tag.getInt("TargetId") : -1;
        // Derived from the id, so on a server load it is always false.
        hasTarget = targetId >= 0;
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
