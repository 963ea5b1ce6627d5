// Stand-in for Minecraft's SpectralArrow: not the real host.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Applies no glowing on hit, unlike Minecraft's SpectralArrow.
 */
public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) { super(type, level); }

    public SpectralArrow(Level level, double x, double y, double z, ItemStack pickupItem, @Nullable ItemStack weapon) {
        super(EntityType.SPECTRAL_ARROW, x, y, z, level, pickupItem, weapon);
    }
}
