/*
 * Builds the auto turret's container menu: one ammo slot that rejects any item that is not an
 * ArrowItem, added before the player's inventory so it becomes menu slot 0. On the server the
 * constructor gets the real block entity and its ammo handler. The buffer constructor looks up the
 * block entity with read and passes clientData(7) as the data.
 */
package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;
import net.valreren.electricaly.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/**
 * A single ammo slot that accepts only arrows, above the player's inventory.
 */
public class AutoTurretMenu extends DeviceMenu<AutoTurretBlockEntity> {

    public AutoTurretMenu(int id, Inventory playerInventory, @Nullable AutoTurretBlockEntity be,
                      ContainerData data) {
        super(ModMenus.AUTO_TURRET.get(), id, playerInventory, be, data, 1);
        // Because be is @Nullable, a null be falls back to a detached one-slot ItemStackHandler,
        // so the slot layout stays the same even with no turret behind it.
        addSlot(new SlotItemHandler(be == null ? new ItemStackHandler(1) : be.getAmmo(), 0, 44, 44) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof ArrowItem; }
        });
        addPlayerInventory(playerInventory, 84);
    }

    public AutoTurretMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, read(playerInventory, buf, AutoTurretBlockEntity.class), clientData(7));
    }
}
