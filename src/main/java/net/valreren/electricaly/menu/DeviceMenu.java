package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the device menus: the device's own slots come first, then the player's inventory,
 * and the device's data values are synced to the screen.
 */
public abstract class DeviceMenu<T extends DeviceBlockEntity> extends AbstractContainerMenu {

    /**
     * Null on the client when the sent position held no block entity of the right type.
     */
    @Nullable
    private final T blockEntity;
    protected final ContainerData data;
    /** How many slots, from index 0, belong to the device. */
    private final int deviceSlots;

    protected DeviceMenu(MenuType<?> type, int id, Inventory playerInventory, @Nullable T blockEntity,
                         ContainerData data, int deviceSlots) {
        super(type, id);
        this.blockEntity = blockEntity;
        this.data = data;
        this.deviceSlots = deviceSlots;
        // Registers every data value for syncing, so client and server must build the menu with
        // the same count.
        addDataSlots(data);
    }

    /** The 3x9 inventory at {@code y} and the hotbar 58 px below it. */
    protected void addPlayerInventory(Inventory inventory, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9 to 35 are the main rows. For example, row 2, col 8 is index
                // 35, drawn at x 152, y + 36.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indexes 0 to 8 sit 58 px down: three 18 px rows plus a 4 px gap.
            addSlot(new Slot(inventory, col, 8 + col * 18, y + 58));
        }
    }

    /** The block entity at the position the server wrote with openMenu, or null if it is not a {@code B}. */
    @Nullable
    protected static <B extends BlockEntity> B read(Inventory inventory, RegistryFriendlyByteBuf buf, Class<B> type) {
        BlockEntity be = inventory.player.level().getBlockEntity(buf.readBlockPos());
        // A missing or differently typed block entity yields null rather than an exception.
        return type.isInstance(be) ? type.cast(be) : null;
    }

    /** Client-side holder for {@code count} data values, filled by the sync. */
    protected static ContainerData clientData(int count) {
        return new SimpleContainerData(count);
    }

    @Nullable
    public T getBlockEntity() {
        return blockEntity;
    }

    public ContainerData getData() {
        return data;
    }

    @Override
    public boolean stillValid(Player player) {
        // With no block entity the menu never closes on its own.
        return blockEntity == null || Container.stillValidBlockEntity(blockEntity, player);
    }

    /** Shift-click: device slots go to the player's inventory, the player's slots into the device. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Device slots must be added before the player's inventory so they occupy 0 to deviceSlots
        // - 1. The reverse flag fills the player's range from its end, so the hotbar is tried
        // first.
        boolean moved = index < deviceSlots
                ? moveItemStackTo(stack, deviceSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, deviceSlots, false);
        // An empty result tells the caller that nothing moved, which ends a repeated shift-click.
        if (!moved) return ItemStack.EMPTY;
        // A fully moved stack leaves the slot emptied through setByPlayer. A partial move only
        // marks the slot changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        // Returns the stack as it was before the move, not what is left in the slot.
        return original;
    }
}
