// Stand-in for Minecraft's Mob: not the real host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void setNoAi(boolean v) { noAi = v; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    /** Spawn-time setup; the stand-in's mobs need none, so the group data passes through. */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data) {
        return data;
    }

    // A mob without AI stays where it is put, as in the game.
    @Override protected boolean isImmobile() { return noAi || super.isImmobile(); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (noAi) tag.putBoolean("NoAI", true);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
