/*
 * Lays out the locker's 27 storage slots as three rows of nine, numbered row by row, then adds the
 * player's inventory at offset 84. The buffer constructor looks up the block entity with read and
 * passes clientData(1). stillValid reads that data to decide whether the menu stays open.
 */
package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.valreren.electricaly.blockentity.appliance.LockerBlockEntity;
import net.valreren.electricaly.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/** A 3x9 grid of locker storage slots above the player's inventory. */
public class LockerMenu extends DeviceMenu<LockerBlockEntity> {
    public LockerMenu(int id, Inventory playerInventory, @Nullable LockerBlockEntity be,
                      ContainerData data) {
        super(ModMenus.LOCKER.get(), id, playerInventory, be, data, 27);
        ItemStackHandler items = be == null
                ? new ItemStackHandler(27)
                : be.getItems();
        // Each slot's index is col + row * 9, and its position steps 18 pixels from (8, 18). For
        // row 2, col 8 that gives index 26 at x 152, y 54, the last slot.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new SlotItemHandler(
                        items, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        addPlayerInventory(playerInventory, 84);
    }

    public LockerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, read(playerInventory, buf, LockerBlockEntity.class), clientData(1));
    }

    // The menu stays open only while data slot 0 is non-zero.
    @Override
    public boolean stillValid(Player player) {
        return super.stillValid(player) && data.get(0) != 0;
    }
}
