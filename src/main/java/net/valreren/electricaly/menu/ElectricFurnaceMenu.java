package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.valreren.electricaly.blockentity.appliance.ElectricFurnaceBlockEntity;
import net.valreren.electricaly.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/**
 * Input and output slots of the electric furnace, blast furnace and smoker. The output is
 * take-only and pays out the furnace's stored experience.
 */
public class ElectricFurnaceMenu extends DeviceMenu<ElectricFurnaceBlockEntity> {

    public ElectricFurnaceMenu(int id, Inventory playerInventory, @Nullable ElectricFurnaceBlockEntity be,
                      ContainerData data) {
        // Two device slots, input then output, come before the player's inventory added at the
        // end.
        super(ModMenus.ELECTRIC_FURNACE.get(), id, playerInventory, be, data, 2);
        // A client without a resolved furnace gets a blank two-slot handler, so slot indexes still
        // match the server's.
        ItemStackHandler items = be == null ? new ItemStackHandler(2) : be.getItems();
        addSlot(new SlotItemHandler(items, ElectricFurnaceBlockEntity.SLOT_INPUT, 56, 35));
        addSlot(new SlotItemHandler(items, ElectricFurnaceBlockEntity.SLOT_OUTPUT, 116, 35) {
            // Refusing placement also keeps shift-clicked items out of the output, so they land
            // only in the input.
            @Override public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Only the server's furnace holds the real experience.
                if (be != null && player instanceof ServerPlayer) {
                    // The stored experience is rounded to whole points. For example, 0.7 becomes 1
                    // and 0.4 gives nothing.
                    player.giveExperiencePoints(Math.round(be.takeXp()));
                }
                super.onTake(player, stack);
            }
        });
        addPlayerInventory(playerInventory, 84);
    }

    /**
     * Used on the client, where the furnace is looked up from the position in the buffer.
     */
    public ElectricFurnaceMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; the data count must match the furnace's DATA_COUNT.
        this(id, playerInventory, read(playerInventory, buf, ElectricFurnaceBlockEntity.class),
                clientData(ElectricFurnaceBlockEntity.DATA_COUNT));
    }
}
