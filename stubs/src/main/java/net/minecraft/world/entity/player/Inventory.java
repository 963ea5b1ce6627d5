// Stand-in for Minecraft's Inventory: not the real host.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 main (0-8 hotbar), 36-39 armour, 40 offhand. */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    /** Every tick of its player: each stack's item gets its inventoryTick (the selected hotbar slot flagged). */
    public void tick() {
        for (List<ItemStack> list : List.of(items, armor, offhand))
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, list == items && i == selected);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    private List<ItemStack> listFor(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    @Override public int getContainerSize() { return 41; }

    @Override public ItemStack getItem(int slot) { return slot < 0 || slot > 40 ? ItemStack.EMPTY : listFor(slot).get(indexIn(slot)); }

    @Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot <= 40) listFor(slot).set(indexIn(slot), stack); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRoom(ItemStack there, ItemStack stack) {
        return !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack) && there.isStackable()
                && there.getCount() < Math.min(there.getMaxStackSize(), getMaxStackSize());
    }

    /** The slot to top up first: selected, offhand, then the main slots in order. */
    private int slotWithRoom(ItemStack stack) {
        if (hasRoom(getSelected(), stack)) return selected;
        if (hasRoom(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRoom(items.get(i), stack)) return i;
        return -1;
    }

    /** Moves as much of the stack in as fits (the stack shrinks); true when anything moved. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (stack.isDamaged() || !stack.isStackable()) {
            int free = slot >= 0 ? slot : getFreeSlot();
            if (free >= 0 && getItem(free).isEmpty()) {
                setItem(free, stack.copy());
                stack.setCount(0);
                return true;
            }
        } else {
            while (!stack.isEmpty()) {
                int target = slot >= 0 && (getItem(slot).isEmpty() || hasRoom(getItem(slot), stack)) ? slot : slotWithRoom(stack);
                if (target < 0) target = getFreeSlot();
                if (target < 0) break;
                ItemStack there = getItem(target);
                if (there.isEmpty()) {
                    int n = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
                    setItem(target, stack.split(n));
                } else {
                    int n = Math.min(stack.getCount(), Math.min(there.getMaxStackSize(), getMaxStackSize()) - there.getCount());
                    there.grow(n);
                    stack.shrink(n);
                }
                slot = -1;
            }
        }
        if (stack.getCount() == before && player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
        return stack.getCount() < before;
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (ItemStack.isSameItemSameComponents(getItem(i), stack) && !getItem(i).isEmpty()) return true;
        return false;
    }

    /**
     * Does nothing here, whereas Minecraft's Inventory increments its change counter.
     */
    @Override public void setChanged() {}
}
