// Stand-in for Minecraft's LightningBolt: not the real host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Lives a few ticks; unless visual only, hits the entities around it once. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noCulling = true;
    }

    public void setVisualOnly(boolean v) { visualOnly = v; }

    @Override
    public void tick() {
        super.tick();
        // Sets no fire, unlike Minecraft's bolt, which can light fire where it lands.
        if (!struck && !visualOnly && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            struck = true;
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (Entity e : sl.getEntities(this, area, Entity::isAlive)) e.thunderHit(sl, this);
        }
        if (--life < 0) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
