/*
 * Builds the fuel generator's menu: one fuel slot at index 0, then the player's inventory. A stack
 * may go in the slot only if its smelting burn time is above zero, so anything a furnace cannot
 * burn is rejected. Both constructors end in the first one. The buffer constructor looks up the
 * block entity with read and passes clientData(4).
 */
package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.valreren.electricaly.blockentity.source.FuelGeneratorBlockEntity;
import net.valreren.electricaly.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/**
 * A single fuel slot plus the generator data. Fuel items are accepted when
 * they have a smelting burn time.
 */
public class FuelGeneratorMenu extends DeviceMenu<FuelGeneratorBlockEntity> {
    public FuelGeneratorMenu(int id, Inventory playerInventory, @Nullable FuelGeneratorBlockEntity be,
                      ContainerData data) {
        super(ModMenus.FUEL_GENERATOR.get(), id, playerInventory, be, data, 1);
        // A null be falls back to a fresh one-slot handler, so the client still gets a slot at
        // index 0 at the same screen position.
        addSlot(new SlotItemHandler(be == null ? new ItemStackHandler(1) : be.getFuel(), 0, 80, 44) {
            @Override public boolean mayPlace(ItemStack stack) {
                return stack.getBurnTime(RecipeType.SMELTING) > 0;
            }
        });
        addPlayerInventory(playerInventory, 84);
    }

    public FuelGeneratorMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, read(playerInventory, buf, FuelGeneratorBlockEntity.class), clientData(4));
    }
}
