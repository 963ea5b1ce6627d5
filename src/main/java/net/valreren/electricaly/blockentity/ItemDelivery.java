package net.valreren.electricaly.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Hands a device's output items to the container or item handler beside it: the chest next to
 * a drill, fish trap, harvester or magnet.
 */
public final class ItemDelivery {
    private ItemDelivery() {}

    /** Stores what fits beside {@code pos} and drops the rest on top of the device. */
    public static void deliver(Level level, BlockPos pos, ItemStack stack) {
        ItemStack rest = store(level, pos, stack);
        if (!rest.isEmpty()) {
            // Whatever no neighbour takes is dropped one block up, on top of the device.
            Containers.dropItemStack(level, pos.getX(), pos.getY() + 1, pos.getZ(), rest);
        }
    }

    /** Inserts into the neighbours' item handlers in direction order; returns what did not fit. */
    public static ItemStack store(Level level, BlockPos pos, ItemStack stack) {
        // Direction.values() runs down, up, north, south, west, east; earlier sides get first
        // pick.
        for (Direction side : Direction.values()) {
            // Asked from the side that faces the device, so a sided inventory exposes the face
            // touching it.
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.relative(side), side.getOpposite());
            if (handler == null) continue;
            for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                // A real insert, not a simulation; the remainder carries on to the next slot.
                stack = handler.insertItem(i, stack, false);
            }
            if (stack.isEmpty()) break;
        }
        return stack;
    }
}
