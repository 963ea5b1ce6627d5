// Stand-in for Minecraft's DamageSource: not the real host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** A damage kind by name, with the entity that dealt it directly and the one responsible. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity direct, causing;

    public DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        this.msgId = msgId; this.direct = direct; this.causing = causing;
    }

    @Nullable public Entity getEntity() { return causing; }
    public boolean isCreativePlayer() { return causing instanceof Player p && p.isCreative(); }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
