/*
 * Hands power from one input out to six circuits in slot order, each circuit getting up to its own
 * amount, but only while a fuse item sits in the one-slot handler. serverTick compares total
 * demand with the configured rating and counts consecutive overloaded ticks; once the count
 * reaches TRIP_TICKS it deletes the fuse, and surge deletes it at once with sound and sparks. The
 * per-circuit amounts are edited as properties, addressed by slot name or circuit id. A read-only
 * ContainerData view feeds the menu with input, fuse state, demand, rating and amounts. Amounts,
 * fuse contents and the overload count persist in NBT.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.item.FuseItem;
import net.valreren.electricaly.menu.FuseBoxMenu;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Fuse box: one fuse gates {@value #CIRCUITS} independently-capped circuit outputs.
 *  Sustained demand above the fuse rating blows it (the fuse is destroyed; dark until replaced). */
public class FuseBoxBlockEntity extends DeviceBlockEntity implements MenuProvider {

    /**
     * Sizes OUTS, CIRCUIT_IDS and the data layout, but amounts and PROPERTIES are written out with
     * six entries each, so they must match this count.
     */
    public static final int CIRCUITS = 6;

    public static final String[] OUTS;
    public static final String[] CIRCUIT_IDS;
    static {
        OUTS = new String[CIRCUITS];
        CIRCUIT_IDS = new String[CIRCUITS];
        for (int i = 0; i < CIRCUITS; i++) {
            // Slot names and circuit ids are numbered from 1, while array indices start at 0;
            // index() maps either name back to the same index.
            OUTS[i] = SlotDef.out(i + 1);
            CIRCUIT_IDS[i] = "circuit_" + (i + 1);
        }
    }

    /**
     * Entry i belongs to circuit i, and setProperty relies on that order to clamp a new amount
     * into 0..9999.
     */
    public static final List<DeviceProperty> PROPERTIES = List.of(
            new DeviceProperty("circuit_1", 0, 9999, "W"),
            new DeviceProperty("circuit_2", 0, 9999, "W"),
            new DeviceProperty("circuit_3", 0, 9999, "W"),
            new DeviceProperty("circuit_4", 0, 9999, "W"),
            new DeviceProperty("circuit_5", 0, 9999, "W"),
            new DeviceProperty("circuit_6", 0, 9999, "W"));

    /** ContainerData indices. */
    public static final int DATA_POWER_IN = 0;
    public static final int DATA_FUSE = 1;      // 0 none, 1 ok, 2 overloading
    public static final int DATA_DEMAND = 2;
    public static final int DATA_RATING = 3;
    /**
     * Amounts fill the block of indices from here on, so DATA_COUNT is 4 + 6 = 10 and index 9 is
     * circuit 6.
     */
    public static final int DATA_AMOUNTS = 4;
    public static final int DATA_COUNT = DATA_AMOUNTS + CIRCUITS;

    private static final int TRIP_TICKS = 40; // 2.0 s overload before the fuse blows

    /**
     * Default cap of 10 W per circuit, indexed like OUTS.
     */
    private final int[] amounts = {10, 10, 10, 10, 10, 10};
    private final ItemStackHandler fuse = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof FuseItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any change to the slot restarts the overload count, so a fresh fuse gets the full
            // trip delay. It also re-evaluates, because computeOutputs depends on hasFuse.
            setChanged();
            overloadTicks = 0;
            requestEvaluation();
        }
    };
    /**
     * Consecutive server ticks with demand above the rating; it is saved so a reload resumes
     * mid-count.
     */
    private int overloadTicks;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            if (i == DATA_POWER_IN) return in("power_in");
            if (i == DATA_FUSE) return hasFuse() ? (overloadTicks > 0 ? 2 : 1) : 0;
            if (i == DATA_DEMAND) return getDemand();
            if (i == DATA_RATING) return Config.FUSE_RATING.get();
            // Example: index 6 gives c = 2, which is circuit 3's amount; any index outside the
            // amount block reads 0.
            int c = i - DATA_AMOUNTS;
            return (c >= 0 && c < CIRCUITS) ? amounts[c] : 0;
        }

        @Override
        public void set(int i, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FuseBoxBlockEntity(BlockPos pos, BlockState state) {
        // slots() is static because the slot list is needed before the super constructor runs.
        super(ModBlockEntities.FUSE_BOX.get(), pos, state, slots());
    }

    private static List<SlotDef> slots() {
        List<SlotDef> list = new ArrayList<>();
        list.add(SlotDef.in("power_in"));
        for (int i = 0; i < CIRCUITS; i++) {
            list.add(SlotDef.out(OUTS[i], CIRCUIT_IDS[i]));
        }
        return list;
    }

    public ItemStackHandler getFuseSlot() {
        return fuse;
    }

    @Override
    public List<IItemHandler> getItemHandlers() {
        return List.of(fuse);
    }

    public boolean hasFuse() {
        return fuse.getStackInSlot(0).getItem() instanceof FuseItem;
    }

    @Override
    public void computeOutputs() {
        // Example: 25 W in and every amount at 10 gives circuits 1 and 2 10 W each, circuit 3 5 W
        // and the rest 0. With no fuse, every circuit gets 0.
        int remaining = hasFuse() ? in("power_in") : 0;
        for (int i = 0; i < CIRCUITS; i++) {
            int give = Math.min(remaining, amounts[i]);
            out(OUTS[i], give);
            remaining -= give;
        }
    }

    /** Blows the fuse immediately, with sound and sparks. */
    public void surge() {
        // Without a fuse there is nothing to blow, so no sound or particles.
        if (!hasFuse()) return;
        // setStackInSlot triggers the handler's onContentsChanged.
        fuse.setStackInSlot(0, ItemStack.EMPTY);
        overloadTicks = 0;
        level.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1f, 0.9f);
        // Particles are sent only when running on a server level.
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.8, worldPosition.getZ() + 0.5, 20, 0.3, 0.3, 0.3, 0.15);
        }
        markStateChanged();
        requestEvaluation();
    }

    @Override
    public void serverTick() {
        // With no fuse the count is left as is until a fuse is inserted, which resets it.
        if (!hasFuse()) return;
        // The comparison is strict, so demand exactly at the rating never counts. At a rating of
        // 100, demand of 101 held for 40 ticks blows the fuse on the 40th.
        if (getDemand() > (int) Config.FUSE_RATING.get()) {
            overloadTicks++;
            if (overloadTicks == 1) requestSync(); // show "overloading" on displays at once
            if (overloadTicks >= TRIP_TICKS) {
                fuse.setStackInSlot(0, ItemStack.EMPTY); // blows
                overloadTicks = 0;
                level.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.4f);
                markStateChanged();
                requestEvaluation();
            }
        } else if (overloadTicks > 0) {
            overloadTicks = 0;
            requestSync(); // overload cleared — refresh the "overloading" hint
        }
    }

    // ---------------------------------------------------------------- interaction & props

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the menu; both sides report success.
        if (player instanceof ServerPlayer sp) sp.openMenu(this, worldPosition);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return PROPERTIES;
    }

    @Override
    public int getProperty(String id) {
        int i = index(id);
        // Unknown ids read as 0.
        return i < 0 ? 0 : amounts[i];
    }

    @Override
    public void setProperty(String id, int value) {
        int i = index(id);
        if (i < 0) return;
        // The value is clamped to the property's range before it is stored.
        amounts[i] = PROPERTIES.get(i).clamp(value);
        markStateChanged();
        requestEvaluation();
    }

    private static int index(String id) {
        for (int i = 0; i < CIRCUITS; i++) {
            if (OUTS[i].equals(id) || CIRCUIT_IDS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // The configured rating is passed as an argument to both fuse messages.
        lines.add(Component.translatable(hasFuse() ? "status.electricaly.fuse_ok" : "status.electricaly.fuse_missing",
                Config.FUSE_RATING.get()));
        lines.add(Component.translatable("status.electricaly.demand", getDemand()));
    }

    // ---------------------------------------------------------------- menu & persistence

    @Override
    public Component getDisplayName() {
        return getDeviceName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new FuseBoxMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("Amounts", amounts.clone());
        tag.put("Fuse", fuse.serializeNBT(registries));
        tag.putInt("Overload", overloadTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int[] saved = tag.getIntArray("Amounts");
        // A missing tag reads as an empty array, so the defaults stay; an array of any other
        // length is also ignored.
        if (saved.length == CIRCUITS) {
            System.arraycopy(saved, 0, amounts, 0, CIRCUITS);
        }
        if (tag.contains("Fuse")) {
            fuse.deserializeNBT(registries, tag.getCompound("Fuse"));
        }
        // A missing key reads 0, which means not overloading.
        overloadTicks = tag.getInt("Overload");
    }
}
