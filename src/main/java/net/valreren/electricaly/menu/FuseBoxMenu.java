/*
 * Builds the fuse box menu: one slot at index 0 that takes only FuseItem stacks and holds one item
 * at most, followed by the player's inventory. The inventory is placed at offset 140, lower than
 * the 84 used by the other device menus. The buffer constructor looks up the block entity with
 * read and passes clientData(10).
 */
package net.valreren.electricaly.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.item.FuseItem;
import net.valreren.electricaly.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/**
 * A single fuse slot (accepts only one {@link FuseItem}) with the player's
 * own inventory underneath.
 */
public class FuseBoxMenu extends DeviceMenu<FuseBoxBlockEntity> {
    public FuseBoxMenu(int id, Inventory playerInventory, @Nullable FuseBoxBlockEntity be,
                      ContainerData data) {
        super(ModMenus.FUSE_BOX.get(), id, playerInventory, be, data, 1);
        addSlot(new SlotItemHandler(be == null ? new ItemStackHandler(1) : be.getFuseSlot(), 0, 152, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof FuseItem; }
            // The slot reports a limit of 1, so anything that asks this slot for its capacity sees
            // room for a single fuse. mayPlace on its own only checks the item type.
            @Override public int getMaxStackSize() { return 1; }
        });
        addPlayerInventory(playerInventory, 140);
    }

    public FuseBoxMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, read(playerInventory, buf, FuseBoxBlockEntity.class), clientData(10));
    }
}
