// Stand-in for Minecraft's PrimedTnt: not the real host.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** Falls like an item and explodes (radius 4) when its 80-tick fuse runs out. */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    @Nullable private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double a = level.random.nextDouble() * Math.PI * 2;
        setDeltaMovement(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
        setOldPosAndRot();
        this.owner = owner;
    }

    @Nullable public LivingEntity getOwner() { return owner; }

    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        if (--fuse <= 0) {
            discard();
            if (!level().isClientSide) level().explode(this, getX(), getY() + getBbHeight() / 16.0, getZ(), 4f, Level.ExplosionInteraction.TNT);
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Saved and read as an int; Minecraft stores the fuse as a short.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("fuse", fuse); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { fuse = tag.getInt("fuse"); }
}
