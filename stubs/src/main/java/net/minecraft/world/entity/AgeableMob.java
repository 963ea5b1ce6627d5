// Stand-in for Minecraft's AgeableMob: not the real host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Age below zero is a baby counting up to adulthood at 0; above zero is a breeding cooldown counting down. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    @Override public boolean isBaby() { return age < 0; }

    /** Adds seconds*20 ticks to the age, never past adulthood for a baby. */
    public void ageUp(int seconds, boolean forced) {
        // forced is ignored here, while Minecraft also tracks a forced age and caps any result at
        // 0.
        int a = age;
        a += seconds * 20;
        if (age < 0 && a > 0) a = 0;
        setAge(a);
    }

    public void ageUp(int seconds) { ageUp(seconds, false); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive()) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        age = tag.getInt("Age");
    }
}
