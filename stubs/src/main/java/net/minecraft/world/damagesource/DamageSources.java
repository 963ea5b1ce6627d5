// Stand-in for Minecraft's DamageSources: not the real host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource fall = new DamageSource("fall", null, null);
    private final DamageSource magic = new DamageSource("magic", null, null);
    private final DamageSource lightning = new DamageSource("lightningBolt", null, null);
    private final DamageSource inFire = new DamageSource("inFire", null, null);
    private final DamageSource onFire = new DamageSource("onFire", null, null);
    private final DamageSource freeze = new DamageSource("freeze", null, null);

    public DamageSource generic() { return generic; }
    public DamageSource fall() { return fall; }
    public DamageSource magic() { return magic; }
    public DamageSource lightningBolt() { return lightning; }
    public DamageSource inFire() { return inFire; }
    public DamageSource onFire() { return onFire; }
    public DamageSource freeze() { return freeze; }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource("arrow", arrow, owner); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource("explosion", direct, causing); }
}
