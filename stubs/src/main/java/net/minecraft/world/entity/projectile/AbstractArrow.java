// Stand-in for Minecraft's AbstractArrow: not the real host.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Flies under gravity; the first entity on its path takes ceil(speed * base damage), a block stops it. */
public abstract class AbstractArrow extends Entity {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;
    @Nullable private Entity owner;
    private ItemStack pickupItem = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, level);
        // The weapon argument is dropped here, while Minecraft's arrow keeps it for the firing
        // weapon's enchantment effects.
        this.pickupItem = pickupItem.copy();
        setPos(x, y, z);
    }

    public void setOwner(@Nullable Entity owner) { this.owner = owner; if (owner instanceof Player) pickup = Pickup.ALLOWED; }
    @Nullable public Entity getOwner() { return owner; }
    public void setBaseDamage(double d) { baseDamage = d; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        var r = level().random;
        dir = dir.add((r.nextDouble() - 0.5) * 0.0172275 * inaccuracy, (r.nextDouble() - 0.5) * 0.0172275 * inaccuracy, (r.nextDouble() - 0.5) * 0.0172275 * inaccuracy);
        Vec3 v = dir.scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, Math.sqrt(v.x * v.x + v.z * v.z))));
        setOldPosAndRot();
    }

    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        Vec3 from = position(), to = from.add(v);
        Entity hit = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(v.x, v.y, v.z).inflate(1.0), this::canHit)) {
            var clip = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (clip.isPresent() && from.distanceToSqr(clip.get()) < best) { best = from.distanceToSqr(clip.get()); hit = e; }
        }
        if (hit != null && !level().isClientSide) {
            int damage = (int) Math.ceil(Math.max(0, v.length() * baseDamage));
            if (hit.hurt(level().damageSources().arrow(this, owner), damage)) doPostHurtEffects(hit);
            discard();
            return;
        }
        move(MoverType.SELF, v);
        if (horizontalCollision || verticalCollision) { inGround = true; setDeltaMovement(Vec3.ZERO); return; }
        setDeltaMovement(v.scale(0.99).add(0, -getGravity(), 0));
    }

    protected boolean canHit(Entity e) { return e.canBeHitByProjectile() && e != owner && !e.isSpectator(); }

    protected void doPostHurtEffects(Entity target) {}

    /**
     * Registers no synced values, unlike Minecraft's arrow, which syncs its flags and pierce
     * level.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes no pickup item or owner, both of which Minecraft's arrow saves.
        tag.putInt("life", life);
        tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        life = tag.getInt("life");
        inGround = tag.getBoolean("inGround");
        pickup = Pickup.values()[tag.getByte("pickup")];
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
    }
}
