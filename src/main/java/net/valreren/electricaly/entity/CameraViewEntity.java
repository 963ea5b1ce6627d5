/*
 * Stays put and inert: each tick only copies the current position and rotation into the
 * previous-tick values, it can't be picked, collided with or pushed, and it defines and saves no
 * extra data.
 */
package net.valreren.electricaly.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible, non-colliding placeholder entity used as a camera viewpoint.
 */
public class CameraViewEntity extends Entity {

    public CameraViewEntity(EntityType<? extends CameraViewEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.noCulling = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        // Without this, interpolating between the previous and current position would show the
        // entity sliding after it is repositioned, instead of appearing at the new spot.
        this.setOldPosAndRot();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
