// Stand-in for Minecraft's ItemEntity: not the real host.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** A dropped stack: falls, slides with friction, despawns after 6000 ticks, picked up by players once its delay is over. */
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay, health = 5;
    @Nullable private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setYRot(level.random.nextFloat() * 360f);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public int getAge() { return age; }
    public void setPickUpDelay(int d) { pickupDelay = d; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setTarget(@Nullable UUID t) { target = t; }

    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (item.isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Only gravity and friction here; Minecraft's dropped item also floats in water and merges
        // with nearby stacks of the same item.
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        double f = onGround() ? 0.6 * 0.98 : 0.98;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
        if (onGround() && getDeltaMovement().y < 0) setDeltaMovement(getDeltaMovement().multiply(1, -0.5, 1));
        if (!level().isClientSide && ++age >= 6000) discard();
    }

    /** Gives as much of the stack as fits to the player. */
    public void playerTouch(Player player) {
        if (level().isClientSide || hasPickUpDelay() || target != null && !target.equals(player.getUUID())) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide) return false;
        markHurt();
        // Truncates the amount before subtracting, where Minecraft subtracts first: 2.5 damage on
        // 5 health leaves 3 here and 2 in the game.
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }

    @Override public Component getName() { return hasCustomName() ? getCustomName() : Component.translatable(item.getDescriptionId()); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Written as ints here; Minecraft writes health, age and pickup delay as shorts, so the
        // saved tag types differ.
        tag.putInt("Health", health);
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(net.minecraft.core.HolderLookup.Provider.EMPTY));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getInt("Health");
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        item = ItemStack.parseOptional(net.minecraft.core.HolderLookup.Provider.EMPTY, tag.getCompound("Item"));
        if (item.isEmpty()) discard();
    }
}
