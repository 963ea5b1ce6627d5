/*
 * Holds 27 item slots that can be opened only while the power test passes. Each input change
 * updates the unlocked flag, plays an iron door sound whenever that flag flips, and sets the
 * powered flag. onUse either refuses with a message and a sound, or opens a LockerMenu on the
 * server. The menu is built from this block entity and a one-value ContainerData that reports the
 * unlocked state. Both the items and the unlocked flag are saved to NBT.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.menu.LockerMenu;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Secure storage: only opens while powered.
 */
public class LockerBlockEntity extends DeviceBlockEntity implements MenuProvider {

    public static final int USAGE = 1;
    /**
     * Slot count for the handler, and the total that appendStatus reports against.
     */
    public static final int SLOTS = 27;

    /**
     * Index in data that carries the unlocked flag as 1 or 0; DATA_COUNT is the number of values
     * exposed.
     */
    public static final int DATA_POWERED = 0;
    public static final int DATA_COUNT = 1;

    /**
     * Every slot change marks the block entity dirty, so the contents get saved.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    private boolean unlocked;

    /**
     * get reports unlocked for DATA_POWERED and 0 for any other index. set ignores writes, so the
     * menu cannot change the lock state through this channel.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == DATA_POWERED ? (unlocked ? 1 : 0) : 0;
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public LockerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOCKER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    @Override
    public List<IItemHandler> getItemHandlers() {
        return List.of(items);
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean now = powered(USAGE);
        // The sound and markStateChanged happen only when the flag flips, while setPoweredFlag
        // below runs on every input change.
        if (now != unlocked) {
            unlocked = now;
            level.playSound(null, worldPosition,
                    now ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE,
                    SoundSource.BLOCKS, 0.5f, 1.6f);
            markStateChanged();
        }
        setPoweredFlag(now);
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // While locked, the server shows the locked message above the hotbar (the true argument)
        // and plays the chest-locked sound. Both sides still return success, so the click counts
        // as handled.
        if (!unlocked) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.electricaly.locker_locked"), true);
                level.playSound(null, worldPosition, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 0.6f, 1.2f);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // The menu is opened only on the server, with worldPosition passed along so the client
        // side can build its menu for this block.
        if (player instanceof ServerPlayer sp) {
            sp.openMenu(this, worldPosition);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // --- Screen ---

    @Override
    public Component getDisplayName() {
        return getDeviceName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new LockerMenu(id, inventory, this, data);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Counts occupied slots, not items: three slots each holding 64 items report 3 of 27.
        int stored = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (!items.getStackInSlot(i).isEmpty()) stored++;
        }
        lines.add(Component.translatable(unlocked ? "status.electricaly.locker_open"
                        : "status.electricaly.locker_locked",
                stored, SLOTS));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Unlocked", unlocked);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without Items leaves the handler's current contents as they are.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        unlocked = tag.getBoolean("Unlocked");
    }
}
