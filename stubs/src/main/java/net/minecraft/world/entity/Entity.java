// Stand-in for Minecraft's Entity: not the real host.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean noPhysics, noCulling, hurtMarked, hasImpulse;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    private boolean invulnerable, noGravity, shiftKeyDown, invisible, customNameVisible;
    private int remainingFireTicks, ticksFrozen;
    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    @Nullable private CompoundTag persistentData;
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        this.entityData = b.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // --- identity ---
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public DamageSources damageSources() { return level.damageSources(); }
    public SynchedEntityData getEntityData() { return entityData; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- position ---
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + getEyeHeight(); }
    public float getEyeHeight() { return type.getDimensions().eyeHeight(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * Ignores partial and gives the current eye position, whereas Minecraft's version interpolates
     * from the previous position by partial.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    public float getBbWidth() { return type.getDimensions().width(); }
    public float getBbHeight() { return type.getDimensions().height(); }
    public AABB getBoundingBox() { return bb; }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }

    public void setOldPosAndRot() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot); setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 v) { moveTo(v.x, v.y, v.z); }
    public void moveTo(BlockPos p, float yRot, float xRot) { moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot); setXRot(xRot);
    }

    protected void lerpPositionAndRotationStep(int steps, double tx, double ty, double tz, double tYRot, double tXRot) {
        double k = 1.0 / steps;
        setPos(x + (tx - x) * k, y + (ty - y) * k, z + (tz - z) * k);
        setYRot(yRot + (float) (net.minecraft.util.Mth.wrapDegrees((float) (tYRot - yRot)) * k));
        setXRot(xRot + (float) ((tXRot - xRot) * k));
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { yRot = v; }
    public void setXRot(float v) { xRot = v; }
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }
    /**
     * Both ignore partial here; Minecraft's versions blend from yRotO and xRotO unless partial is
     * 1.
     */
    public float getViewYRot(float partial) { return getYRot(); }
    public float getViewXRot(float partial) { return getXRot(); }

    public Vec3 getViewVector(float partial) { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getLookAngle() { return getViewVector(1f); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(yw) * c, -Math.sin(p), Math.cos(yw) * c);
    }

    public double distanceToSqr(double ox, double oy, double oz) { double a = x - ox, b = y - oy, c = z - oz; return a * a + b * b + c * c; }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // --- motion ---
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void push(double dx, double dy, double dz) { deltaMovement = deltaMovement.add(dx, dy, dz); }
    /**
     * Empty here; Minecraft's version shoves the two entities apart when they overlap.
     */
    public void push(Entity other) {}
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean v) { onGround = v; }
    public void resetFallDistance() { fallDistance = 0; }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0) setDeltaMovement(deltaMovement.add(0, -g, 0));
    }

    /** Moves by the given offset, stopped per axis (Y, then X, then Z) by the blocks' collision boxes. */
    public void move(MoverType mover, Vec3 d) {
        if (noPhysics) {
            setPos(x + d.x, y + d.y, z + d.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        // Only block collision shapes are gathered; Minecraft's move also collides with entities
        // and the world border and can step up onto low ledges.
        List<AABB> boxes = collisionBoxes(bb.expandTowards(d.x, d.y, d.z).inflate(1.0E-7));
        AABB box = bb;
        double dy = d.y;
        // Y is resolved first and X always before Z here, whereas Minecraft resolves the larger
        // horizontal component before the smaller one.
        for (AABB b : boxes) dy = clip(Direction.Axis.Y, box, b, dy);
        box = box.move(0, dy, 0);
        double dx = d.x;
        for (AABB b : boxes) dx = clip(Direction.Axis.X, box, b, dx);
        box = box.move(dx, 0, 0);
        double dz = d.z;
        for (AABB b : boxes) dz = clip(Direction.Axis.Z, box, b, dz);
        box = box.move(0, 0, dz);
        horizontalCollision = dx != d.x || dz != d.z;
        verticalCollision = dy != d.y;
        onGround = verticalCollision && d.y < 0;
        // Landing only zeroes fallDistance here; Minecraft first hands it to the landed-on block's
        // fallOn, which is where fall damage is dealt.
        if (onGround) fallDistance = 0; else if (dy < 0) fallDistance -= (float) dy;
        double w = getBbWidth() / 2.0;
        this.x = box.minX + w; this.y = box.minY; this.z = box.minZ + w;
        this.bb = box;
        if (dx != d.x || dz != d.z || dy != d.y) {
            deltaMovement = new Vec3(dx != d.x ? 0 : deltaMovement.x, dy != d.y ? 0 : deltaMovement.y, dz != d.z ? 0 : deltaMovement.z);
        }
        if (onGround) {
            BlockPos below = getOnPos();
            BlockState s = level.getBlockState(below);
            if (!s.isAir()) s.getBlock().stepOn(level, below, s, this);
        }
        checkInsideBlocks();
    }

    private static double clip(Direction.Axis a, AABB box, AABB b, double d) {
        Direction.Axis p = a == Direction.Axis.Y ? Direction.Axis.X : Direction.Axis.Y;
        Direction.Axis q = a == Direction.Axis.Z ? Direction.Axis.X : Direction.Axis.Z;
        if (box.max(p) <= b.min(p) || box.min(p) >= b.max(p) || box.max(q) <= b.min(q) || box.min(q) >= b.max(q)) return d;
        if (d > 0 && box.max(a) <= b.min(a)) return Math.min(d, b.min(a) - box.max(a));
        if (d < 0 && box.min(a) >= b.max(a)) return Math.max(d, b.max(a) - box.min(a));
        return d;
    }

    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int bx = (int) Math.floor(area.minX); bx <= (int) Math.floor(area.maxX); bx++)
            for (int by = (int) Math.floor(area.minY) - 1; by <= (int) Math.floor(area.maxY); by++)
                for (int bz = (int) Math.floor(area.minZ); bz <= (int) Math.floor(area.maxZ); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    BlockState s = level.getBlockState(p);
                    if (s.isAir()) continue;
                    for (AABB b : s.getCollisionShape(level, p).toAabbs()) {
                        AABB m = b.move(bx, by, bz);
                        if (m.intersects(area)) out.add(m);
                    }
                }
        return out;
    }

    /** Lets the blocks the entity stands in react to it (entityInside). */
    protected void checkInsideBlocks() {
        AABB a = bb.deflate(1.0E-5);
        for (int bx = (int) Math.floor(a.minX); bx <= (int) Math.floor(a.maxX); bx++)
            for (int by = (int) Math.floor(a.minY); by <= (int) Math.floor(a.maxY); by++)
                for (int bz = (int) Math.floor(a.minZ); bz <= (int) Math.floor(a.maxZ); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    BlockState s = level.getBlockState(p);
                    if (!s.isAir()) s.entityInside(level, p, this);
                    if (isRemoved()) return;
                }
    }

    // --- ticking ---
    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Fire only counts down here; Minecraft's baseTick also deals burn damage each second and
        // counts down faster for fire-immune entities.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (y < level.getMinBuildHeight() - 64) discard();
    }

    // --- removal ---
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }

    // --- damage ---
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !source.isCreativePlayer(); }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    protected void markHurt() { hurtMarked = true; }
    public boolean fireImmune() { return type.fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int t) { remainingFireTicks = t; }
    public void igniteForSeconds(float s) { if (!fireImmune()) remainingFireTicks = Math.max(remainingFireTicks, (int) (s * 20)); }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    public void thunderHit(net.minecraft.server.level.ServerLevel level, LightningBolt bolt) {
        igniteForSeconds(8);
        hurt(damageSources().lightningBolt(), 5f);
    }

    // --- naming ---
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }

    // --- flags and interaction ---
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    /**
     * Always false here; Minecraft's version is true while the entity rides a vehicle.
     */
    public boolean isPassenger() { return false; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    /**
     * A fixed 256-block radius (65536 is 256 squared) here, whereas Minecraft scales the radius by
     * the bounding box size.
     */
    public boolean shouldRenderAtSqrDistance(double d) { return d < 4096.0 * 16; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    @Nullable public ItemStack getPickResult() { return null; }
    /**
     * Plays nothing here; Minecraft's version plays the sound at the entity unless it is silent.
     */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {}

    // --- saving ---
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        // Fire and frozen ticks are not written here, unlike Minecraft's save, so a burning or
        // freezing state is lost on reload.
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        // The name is stored as plain text here, whereas Minecraft stores it as a serialized
        // component, so any styling is lost.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (invulnerable) tag.putBoolean("Invulnerable", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Writes the type id too, so EntityType.create(tag, level) can bring the entity back. */
    public boolean save(CompoundTag tag) {
        if (isRemoved() || !type.canSerialize()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6), mo = tag.getList("Motion", 6), rot = tag.getList("Rotation", 5);
        if (mo.size() == 3) deltaMovement = new Vec3(mo.getDouble(0), mo.getDouble(1), mo.getDouble(2));
        if (rot.size() == 2) { yRot = rot.getFloat(0); xRot = rot.getFloat(1); }
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
