// Stand-in for Minecraft's AbstractContainerMenu: not the real host.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** Slots and data values of an open container (client and server share the one menu: no network here). */
public abstract class AbstractContainerMenu {
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSets = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSets.add(data); }

    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() { return carried; }

    /** A click on a slot (-999: outside, drops the carried stack). QUICK_MOVE runs quickMoveStack; PICKUP takes the
     * stack (button 1: half), puts the carried one down (button 1: one item), merges or swaps. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999) {
            // Drops the whole carried stack for any button; Minecraft drops a single item for
            // button 1.
            player.drop(carried, true);
            carried = ItemStack.EMPTY;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (type == ClickType.QUICK_MOVE) {
            // Runs once here; Minecraft repeats quickMoveStack while the same item stays in the
            // slot.
            if (slot.mayPickup(player)) quickMoveStack(player, slotId);
        } else if (carried.isEmpty()) {
            if (here.isEmpty() || !slot.mayPickup(player)) return;
            carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried) && (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried))) {
            int n = Math.max(0, Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - here.getCount()));
            if (here.isEmpty()) slot.setByPlayer(carried.split(n));
            else { here.grow(n); carried.shrink(n); slot.setChanged(); }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.setByPlayer(carried);
            carried = here;
        }
    }

    /** The menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    /** Merges into matching stacks first, then fills empty slots, in [start, end) (reversed if asked). */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int n = Math.min(stack.getCount(), max - here.getCount());
                    if (n > 0) { here.grow(n); stack.shrink(n); slot.setChanged(); moved = true; }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.split(n));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }
}

