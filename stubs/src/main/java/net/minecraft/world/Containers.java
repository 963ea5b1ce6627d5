// Stand-in for Minecraft's Containers: not the real host.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    /** Drops the stack in pieces of at most its max size at the block's centre, each with a small random push. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Minecraft splits the stack into random pieces of 10 to 30 and drops them at random
            // spots.
            ItemStack part = stack.split(Math.max(1, stack.getMaxStackSize()));
            ItemEntity e = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, part,
                    (level.random.nextDouble() - 0.5) * 0.1, 0.2, (level.random.nextDouble() - 0.5) * 0.1);
            level.addFreshEntity(e);
        }
    }
}
