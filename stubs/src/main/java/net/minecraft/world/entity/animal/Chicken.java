// Stand-in for Minecraft's Chicken: not the real host.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }

    @Override public float getMaxHealth() { return 4f; }
    // Chickens flutter: they fall slowly.
    @Override protected double getDefaultGravity() { return getDeltaMovement().y < 0 ? 0.04 : 0.08; }
}
