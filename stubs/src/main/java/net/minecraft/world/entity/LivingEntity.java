// Stand-in for Minecraft's LivingEntity: not the real host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private float health;
    private float lastHurt;
    public int hurtTime, deathTime;
    protected boolean dead;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Fixed at 20 here; Minecraft reads the maximum from the entity's max-health attribute.
     */
    public float getMaxHealth() { return 20f; }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0f, Math.min(h, getMaxHealth())); }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0f; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    public boolean isBaby() { return false; }

    /** Plain damage: ten ticks of immunity after a hit, during which only a larger hit counts for the difference. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        markHurt();
        // Takes the amount as it is, without the armour, enchantment and effect reductions
        // Minecraft applies before health drops.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Only marks the entity dead; Minecraft's version also drops loot and experience.
     */
    public void die(DamageSource source) { dead = true; }
    public void kill() { setHealth(0f); dead = true; remove(RemovalReason.KILLED); }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && ++deathTime >= 20) remove(RemovalReason.KILLED);
        if (!isRemoved()) aiStep();
    }

    /** Gravity, movement and drag; no walking AI. A client copy moves only as the server's entity does. */
    public void aiStep() {
        if (isImmobile() || level().isClientSide) return;
        travel();
    }

    protected boolean isImmobile() { return false; }

    protected void travel() {
        Vec3 v = getDeltaMovement();
        if (Math.abs(v.x) < 0.003) v = new Vec3(0, v.y, v.z);
        if (Math.abs(v.z) < 0.003) v = new Vec3(v.x, v.y, 0);
        setDeltaMovement(v);
        move(MoverType.SELF, getDeltaMovement());
        double friction = onGround() ? 0.6 * 0.91 : 0.91;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x * friction, (m.y - getGravity()) * 0.98, m.z * friction);
    }

    @Override protected double getDefaultGravity() { return 0.08; }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) setMainHand(stack); else setOffHand(stack);
    }

    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    protected void setMainHand(ItemStack s) { mainHand = s; }
    protected void setOffHand(ItemStack s) { offHand = s; }

    /**
     * Does nothing here; Minecraft starts the arm-swing animation and, on a server, sends it to
     * players who can see the entity.
     */
    public void swing(InteractionHand hand) {}
    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putInt("HurtTime", hurtTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
        hurtTime = tag.getInt("HurtTime");
    }
}
