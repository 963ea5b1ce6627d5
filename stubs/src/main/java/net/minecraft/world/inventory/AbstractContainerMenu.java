// Stand-in for Minecraft's AbstractContainerMenu: not the real host.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Slots and data values of an open container. The client's copy is kept in step by the server
 * menu's broadcastChanges once it knows it (setRemote): no network here.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSets = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable private AbstractContainerMenu remote;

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

    public Slot getSlot(int index) { return slots.get(index); }

    private int dataCount() { int n = 0; for (ContainerData d : dataSets) n += d.getCount(); return n; }

    private int dataAt(int id) {
        for (ContainerData d : dataSets) { if (id < d.getCount()) return d.get(id); id -= d.getCount(); }
        return 0;
    }

    /** Sets the data value with this index across all added data sets, in the order they were added. */
    public void setData(int id, int value) {
        for (ContainerData d : dataSets) { if (id < d.getCount()) { d.set(id, value); return; } id -= d.getCount(); }
    }

    public void setRemote(@Nullable AbstractContainerMenu clientMenu) { remote = clientMenu; broadcastChanges(); }

    /** Copies slot contents and data values that differ into the client's menu. */
    public void broadcastChanges() {
        if (remote == null) return;
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            ItemStack mine = slots.get(i).getItem(), theirs = remote.slots.get(i).getItem();
            if (!ItemStack.matches(mine, theirs)) remote.slots.get(i).set(mine.copy());
        }
        for (int i = 0; i < dataCount(); i++) if (remote.dataAt(i) != dataAt(i)) remote.setData(i, dataAt(i));
        remote.carried = carried.copy();
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Returns the carried stack to the player when the menu closes. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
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

    /** Plain clicks: pick up / put down / swap with the carried stack (button 1: half or one), shift-move, hotbar swap, throw. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (type == ClickType.PICKUP && !carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (type) {
            case QUICK_MOVE -> {
                for (int guard = 0; guard < 64; guard++) {
                    ItemStack before = slot.getItem().copy();
                    ItemStack r = quickMoveStack(player, slotId);
                    if (r.isEmpty() || !ItemStack.isSameItem(r, slot.getItem()) || ItemStack.matches(before, slot.getItem())) break;
                }
            }
            case PICKUP -> pickup(slot, button, player);
            case SWAP -> {
                ItemStack inv = player.getInventory().getItem(button), here = slot.getItem();
                if ((inv.isEmpty() || slot.mayPlace(inv)) && (here.isEmpty() || slot.mayPickup(player))) {
                    player.getInventory().setItem(button, here);
                    slot.setByPlayer(inv);
                    if (!here.isEmpty()) slot.onTake(player, here);
                }
            }
            case THROW -> {
                if (slot.hasItem() && slot.mayPickup(player)) player.drop(slot.remove(button == 0 ? 1 : slot.getItem().getCount()), true);
            }
            default -> {}
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (here.isEmpty() || !slot.mayPickup(player)) return;
            int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
            carried = slot.remove(n);
            slot.onTake(player, carried);
        } else if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
            if (slot.mayPlace(carried)) {
                ItemStack part = button == 0 ? carried : carried.split(1);
                slot.safeInsert(part);
                if (button != 0 && !part.isEmpty()) carried.grow(part.getCount());
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.setByPlayer(carried);
            carried = here;
            slot.onTake(player, here);
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }
}
