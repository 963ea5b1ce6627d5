package net.valreren.electricaly.entity;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModItems;

import org.jetbrains.annotations.Nullable;

/**
 * Battery-powered, player-controlled drone. Its charge is a synced entity
 * field that is saved with the entity and carried over to the item when the
 * drone is recovered. The battery drains while flying or hovering.
 *
 * Movement input is applied on the server through receiveControl, which sets
 * the wished direction used by the velocity update each tick.
 */
public class DroneEntity extends Entity {

    public static final int FLY_WATTS = 10;
    public static final int HOVER_WATTS = 2;
    public static final float MAX_HEALTH = 20f;

    private static final double ACCEL = 0.07;
    private static final double VERTICAL_ACCEL = 0.05;
    private static final double DRAG = 0.82;
    private static final double MAX_SPEED = 0.75;
    private static final int INPUT_TIMEOUT = 15;   // ticks without new input before acceleration stops

    private static final EntityDataAccessor<Integer> DATA_CHARGE =
        SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_CONTROLLED =
        SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_HEALTH =
        SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_DOCKED =
        SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BOOLEAN);

    @Nullable
    private UUID controller;

    // --- server-side input state, written by receiveControl ---
    private int inputForward, inputStrafe, inputVertical;
    private int inputAge = INPUT_TIMEOUT;

    // drain accumulator in milli-watt-seconds: each tick adds watts * 50 (one tick = 1/20 s),
    // whole watt-seconds are taken from the charge once they add up.
    private int chargeMilli;

    // hit feedback
    private int hurtTicks;

    // client render state — rotor/tilt lerped so the model leans like a real quad
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private float lerpYaw, lerpPitch;

    public float rotorAngle;
    public float rotorAnglePrev;
    public float tiltX;           // pitch from forward motion
    public float tiltZ;           // roll from sideways motion
    public float tiltXPrev;
    public float tiltZPrev;

    // client: remember if we've started the hum for this instance so we don't double-play
    private boolean soundStarted;

    public DroneEntity(EntityType<? extends DroneEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Default to full capacity.
        builder.define(DATA_CHARGE, Config.DRONE_CAPACITY.get());
        builder.define(DATA_CONTROLLED, false);
        builder.define(DATA_HEALTH, MAX_HEALTH);
        builder.define(DATA_DOCKED, false);
    }

    // --- state accessors ---

    public int getCharge() {
        return entityData.get(DATA_CHARGE);
    }

    /** Battery capacity, taken from Config.DRONE_CAPACITY. */
    public int getCapacity() {
        return Config.DRONE_CAPACITY.get();
    }

    public void setCharge(int ws) {
        entityData.set(DATA_CHARGE, Mth.clamp(ws, 0, getCapacity()));
    }

    /**
     * Returns the amount actually added after clamping, which is 0 when full and can be negative.
     */
    public int charge(int ws) {
        int before = getCharge();
        setCharge(before + ws);
        return getCharge() - before;
    }

    public boolean isFull() {
        return getCharge() >= getCapacity();
    }

    public boolean isControlled() {
        return entityData.get(DATA_CONTROLLED);
    }

    /** Synced docked flag. */
    public boolean isDocked() {
        return entityData.get(DATA_DOCKED);
    }

    public void setDocked(boolean docked) {
        // The flag is written only when it changes.
        if (entityData.get(DATA_DOCKED) != docked) entityData.set(DATA_DOCKED, docked);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH);
    }

    @Nullable
    public UUID getController() {
        return controller;
    }

    /**
     * Stale input is cleared and marked expired, so a new controller does not inherit the old
     * movement.
     */
    public void setController(@Nullable UUID player) {
        this.controller = player;
        this.entityData.set(DATA_CONTROLLED, player != null);
        this.inputForward = this.inputStrafe = this.inputVertical = 0;
        this.inputAge = INPUT_TIMEOUT;
    }

    /** Called on the server when the controlling player
     *  sends new movement input. */
    public void receiveControl(int forward, int strafe, int vertical, float yaw, float pitch) {
        this.inputForward = Mth.clamp(forward, -1, 1);
        this.inputStrafe = Mth.clamp(strafe, -1, 1);
        this.inputVertical = Mth.clamp(vertical, -1, 1);
        this.inputAge = 0;
        this.setYRot(yaw);
        // The received rotation is also copied into the previous rotation, so the client does not
        // interpolate across the jump.
        this.setXRot(Mth.clamp(pitch, -90f, 90f));
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    public boolean isActive() {
        return getCharge() > 0 && (isControlled() || !this.onGround());
    }

    // --- tick ---

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) clientTick(); else serverTick();
    }

    private void serverTick() {
        if (hurtTicks > 0) hurtTicks--;

        if (inputAge < INPUT_TIMEOUT) inputAge++;
        boolean hasInput = isControlled() && inputAge < INPUT_TIMEOUT;

        int charge = getCharge();
        Vec3 v = getDeltaMovement();
        boolean flying = false;

        // The drone powers up only with charge and when controlled, airborne, or asked to climb;
        // an idle grounded drone draws nothing.
        if (charge > 0 && (isControlled() || !onGround() || verticalWanted())) {
            double wx = 0, wy = 0, wz = 0;
            if (hasInput) {
                double yaw = Math.toRadians(getYRot());
                double s = Math.sin(yaw), c = Math.cos(yaw);
                // This rotates the input into world space by yaw. At yaw 0 forward maps to +z and
                // strafe to -x.
                wx = -s * inputForward - c * inputStrafe;
                wz =  c * inputForward - s * inputStrafe;
                wy = inputVertical;
                flying = inputForward != 0 || inputStrafe != 0 || inputVertical != 0;
            }
            double x = v.x * DRAG + wx * ACCEL;
            double z = v.z * DRAG + wz * ACCEL;
            // Without vertical input the vertical speed halves each tick, so 0.4 becomes 0.2 and
            // then 0.1, and a hover settles quickly.
            double y = wy != 0 ? v.y * DRAG + wy * VERTICAL_ACCEL : v.y * 0.5;   // gentle vertical decay without input
            double h = Math.sqrt(x * x + z * z);
            // Only the horizontal speed is capped as a vector, so diagonal input is no faster than
            // straight input. Vertical speed is clamped on its own.
            if (h > MAX_SPEED) { x *= MAX_SPEED / h; z *= MAX_SPEED / h; }
            v = new Vec3(x, Mth.clamp(y, -MAX_SPEED, MAX_SPEED), z);
            // Hovering still drains HOVER_WATTS while the drone is powered, even with no input.
            drain(flying ? FLY_WATTS : HOVER_WATTS);
        } else {
            // no battery, or uncontrolled and sitting on the ground -> inert, just settle to floor
            v = new Vec3(v.x * 0.9, v.y - 0.04, v.z * 0.9);
        }

        setDeltaMovement(v);
        this.move(MoverType.SELF, getDeltaMovement());

        // Kill horizontal drift against walls so it behaves like a hovering quad.
        if (this.horizontalCollision) {
            setDeltaMovement(new Vec3(0, getDeltaMovement().y, 0));
        }
        if (this.verticalCollision) {
            double vy = v.y;
            // Only a landing faster than 0.5 blocks per tick does damage. At -1.0 that is 6
            // damage.
            if (vy < -0.5) this.hurt(this.damageSources().fall(), (float)(-vy * 6));
            setDeltaMovement(new Vec3(getDeltaMovement().x, 0, getDeltaMovement().z));
        }

        // Particles appear every fourth tick, and only while moving under fresh input.
        if (charge > 0 && hasInput && level() instanceof ServerLevel sl && tickCount % 4 == 0 && flying) {
            sl.sendParticles(ParticleTypes.CLOUD, getX(), getY() - 0.05, getZ(), 1, 0.2, 0, 0.2, 0);
        }
    }

    private boolean verticalWanted() {
        return isControlled() && inputAge < INPUT_TIMEOUT && inputVertical > 0;
    }

    private void drain(int watts) {
        // At 10 watts, 500 is added per tick, so 1 charge is taken every 2 ticks. At 2 watts it is
        // 1 charge every 10 ticks.
        chargeMilli += watts * 50;
        if (chargeMilli >= 1000) {
            int ws = chargeMilli / 1000;
            chargeMilli -= ws * 1000;
            setCharge(getCharge() - ws);
            // The sound can repeat on later drains once the charge is 0, since setCharge clamps at
            // 0.
            if (getCharge() <= 0) {
                level().playSound(null, blockPosition(), SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 0.8f, 0.5f);
            }
        }
    }

    private void clientTick() {
        rotorAnglePrev = rotorAngle;
        tiltXPrev = tiltX;
        tiltZPrev = tiltZ;

        if (lerpSteps > 0) {
            // A network update gives three steps no matter what the packet asks, which blends
            // toward the target over three ticks.
            lerpPositionAndRotationStep(lerpSteps, lerpX, lerpY, lerpZ, lerpYaw, lerpPitch);
            lerpSteps--;
        }

        boolean active = isActive();
        // spin the rotors only when there's power — dead drone falls still.
        float spin = active ? 55f : 0f;
        // At 55 degrees per tick the rotor makes a full turn in about 6.5 ticks.
        rotorAngle = (rotorAngle + spin) % 360f;

        // tilt toward motion like a real quad: pitch into forward motion,
        // roll into sideways motion. Uses client position deltas so it works on other
        // players' screens too, not just the controller's.
        double dx = getX() - xo, dz = getZ() - zo;
        double yaw = Math.toRadians(getYRot());
        double forwardComp = -Math.sin(yaw) * dx + Math.cos(yaw) * dz;
        double strafeComp = -Math.cos(yaw) * dx - Math.sin(yaw) * dz;
        // A position change of 0.1 per tick gives a tilt of 6 degrees. The cap of 22 degrees is
        // reached at about 0.37 per tick.
        tiltX = (float) Mth.clamp(forwardComp * 60.0, -22.0, 22.0);
        tiltZ = (float) Mth.clamp(strafeComp * 60.0, -22.0, 22.0);

        if (active && !soundStarted) {
            soundStarted = true;
            ClientHooks.startDroneSound(this);
        }
        // Resetting the flag lets the hum start again once power returns.
        if (!active) soundStarted = false;
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        // lerpTo always uses 3 steps whatever the steps argument says.
        lerpX = x; lerpY = y; lerpZ = z; lerpYaw = yRot; lerpPitch = xRot; lerpSteps = 3;
    }

    public double lerpTargetX() { return lerpSteps > 0 ? lerpX : getX(); }
    public double lerpTargetY() { return lerpSteps > 0 ? lerpY : getY(); }
    public double lerpTargetZ() { return lerpSteps > 0 ? lerpZ : getZ(); }
    public float lerpTargetXRot() { return lerpSteps > 0 ? lerpPitch : getXRot(); }
    public float lerpTargetYRot() { return lerpSteps > 0 ? lerpYaw : getYRot(); }

    // --- interaction ---

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Name tag -> name the drone; the name carries over to the item when recovered.
        if (held.is(Items.NAME_TAG) && held.has(DataComponents.CUSTOM_NAME)) {
            if (!level().isClientSide) {
                setCustomName(held.getHoverName());
                if (!player.isCreative()) held.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (player.isSecondaryUseActive()) {
            // shift-right-click (empty hand or any non-nametag item) to recover
            // it as an item so it isn't lost.
            if (!level().isClientSide) {
                // A controlled drone cannot be picked up, so its controller does not lose it
                // mid-flight.
                if (isControlled()) {
                    player.displayClientMessage(Component.translatable("message.electricaly.drone_busy"), true);
                    return InteractionResult.FAIL;
                }
                ItemStack drop = toItem();
                if (!player.addItem(drop)) player.drop(drop, false);
                level().playSound(null, blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.7f, 1.1f);
                discard();
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (!level().isClientSide) {
            player.displayClientMessage(Component.translatable(
                "message.electricaly.drone_status",
                Integer.valueOf(getCharge() * 100 / Math.max(1, getCapacity())),
                Integer.valueOf((int) getHealth()),
                Integer.valueOf((int) MAX_HEALTH)
            ), true);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /** Convert to a pickup item, carrying charge and any custom name. */
    public ItemStack toItem() {
        ItemStack stack = new ItemStack(ModItems.DRONE.get());
        stack.set(ModComponents.DRONE_CHARGE.get(), getCharge());
        if (hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, getCustomName());
        }
        return stack;
    }

    // --- damage ---

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || this.isRemoved() || isInvulnerableTo(source)) return false;
        // A hit from a creative-mode player deals full health so one swing destroys the drone.
        if (source.getEntity() instanceof Player p && p.isCreative()) {
            // A creative player's hit deals MAX_HEALTH, so one swing destroys the drone.
            amount = MAX_HEALTH;
        }

        float hp = getHealth() - amount;
        // Health may be stored below zero, because the drone is discarded right after.
        entityData.set(DATA_HEALTH, hp);
        hurtTicks = 10;
        this.markHurt();
        level().playSound(null, blockPosition(), SoundEvents.IRON_GOLEM_HURT, SoundSource.NEUTRAL, 0.5f, 1.6f);

        if (hp <= 0) destroy();
        return true;
    }

    private void destroy() {
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
            sl.sendParticles(ParticleTypes.SMOKE, getX(), getY(), getZ(), 12, 0.3, 0.2, 0.3, 0.02);
            level().playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.NEUTRAL, 0.6f, 1.4f);
            ItemStack stack = toItem();
            // The dropped item always carries zero charge, whatever was left in the battery.
            stack.set(ModComponents.DRONE_CHARGE.get(), 0); // destroyed = battery emptied
            ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
            level().addFreshEntity(item);
        }
        discard();
    }

    public boolean isHurt() { return hurtTicks > 0; }

    // --- interaction / render / data ---

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean canBeHitByProjectile() { return true; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }

    @Override
    public ItemStack getPickResult() { return toItem(); }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 25600 is 160 squared, so the drone renders out to 160 blocks.
        return distance < 25600.0;
    }

    @Override
    public Component getName() {
        return hasCustomName() ? getCustomName()
            : Component.translatable("entity.electricaly.drone.unnamed", Integer.valueOf(getId() % 1000));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing tag means full charge and full health. Charge is clamped to the current
        // capacity, so lowering the config cuts a saved charge.
        setCharge(tag.contains("Charge") ? tag.getInt("Charge") : getCapacity());
        entityData.set(DATA_HEALTH, tag.contains("Health") ? tag.getFloat("Health") : MAX_HEALTH);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Charge", getCharge());
        tag.putFloat("Health", getHealth());
    }
}
