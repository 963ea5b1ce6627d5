// Stand-in for Minecraft's DamageSources: not the real host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/**
 * Kinds are plain message names here, not Minecraft's registered damage types with their tags.
 */
public class DamageSources {
    private final DamageSource fall = new DamageSource("fall", null, null);
    private final DamageSource magic = new DamageSource("magic", null, null);
    private final DamageSource lightning = new DamageSource("lightningBolt", null, null);
    private final DamageSource inFire = new DamageSource("inFire", null, null);

    public DamageSource fall() { return fall; }
    public DamageSource magic() { return magic; }
    public DamageSource lightningBolt() { return lightning; }
    public DamageSource inFire() { return inFire; }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource("arrow", arrow, owner); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource("explosion", direct, causing); }
}
