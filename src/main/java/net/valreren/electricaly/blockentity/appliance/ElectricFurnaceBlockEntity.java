/*
 * Runs an electrically powered cooking block whose Kind picks smelting, blasting or smoking
 * recipes, with one input slot, one output slot and a power pass-through. serverTick drives
 * cooking: while powered it looks up a recipe for the input and checks the output has room. It
 * then advances progress toward half the recipe's cooking time, moves one result into the output
 * and banks experience for takeXp. progress, total and storedXp are shared with the GUI through a
 * read-only ContainerData and are saved and loaded with the items. onInputsChanged only keeps the
 * block's LIT state matching power; it never starts or stops cooking.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.menu.ElectricFurnaceMenu;
import net.valreren.electricaly.registry.ModBlockEntities;

/** One class, three recipes — the {@link Kind} says which. */
public class ElectricFurnaceBlockEntity extends DeviceBlockEntity implements MenuProvider {
    /**
     * The same value is the usage reported when powered, the threshold passed to powered, and the
     * argument to passthrough for power_out.
     */
    public static final int USAGE = 3;

    /**
     * Maps each furnace variant to the vanilla cooking recipe type it searches; a block entity
     * keeps its kind for life because the field is final.
     */
    public enum Kind {
        SMELTING(RecipeType.SMELTING),
        BLASTING(RecipeType.BLASTING),
        SMOKING(RecipeType.SMOKING);

        public final RecipeType<? extends AbstractCookingRecipe> type;

        Kind(RecipeType<? extends AbstractCookingRecipe> type) {
            this.type = type;
        }
    }

    private final Kind kind;

    /**
     * Builds the smelting variant with the electric furnace block entity type; other kinds go
     * through the four-argument constructor with their own type.
     */
    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        this(Kind.SMELTING, ModBlockEntities.ELECTRIC_FURNACE.get(), pos, state);
    }

    public ElectricFurnaceBlockEntity(Kind kind, BlockEntityType<?> type,
            BlockPos pos, BlockState state) {
        // Declares only the two power slots; items live in the separate handler below.
        super(type, pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /**
     * Returns the first recipe of the given type that matches the input, unwrapped from its
     * holder, or empty. It reads level, so it is only called once the block entity is in a world,
     * as from serverTick.
     */
    @SuppressWarnings("unchecked")
    private <T extends AbstractCookingRecipe> Optional<AbstractCookingRecipe> findRecipe(RecipeType<T> type,
            SingleRecipeInput input) {
        return level.getRecipeManager().getRecipeFor(type, input, level).map(RecipeHolder::value);
    }

    // --- Inventory ----------------------------------------------------------

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * Internal two-slot inventory, slot 0 input and slot 1 output. isItemValid rejects everything
     * for the output, so results reach it only through setStackInSlot or in-place growth in
     * serverTick.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only the input slot accepts items; the output slot is filled by cooking.
            return slot == SLOT_INPUT;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so inventory changes are saved.
            setChanged();
        }
    };

    public ItemStackHandler getItems() {
        return items;
    }

    /**
     * Exposed to hoppers/pipes so they can drop materials in (slot 0) and pull output (slot 1).
     */
    public final IItemHandler automation = new IItemHandler() {
        @Override
        public int getSlots() {
            return 2;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean sim) {
            // Insertion into the output slot is refused by handing the whole stack back unchanged.
            return slot == SLOT_INPUT ? items.insertItem(slot, stack, sim) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean sim) {
            // Extraction from the input slot returns EMPTY, so automation cannot pull raw
            // materials back out.
            return slot == SLOT_OUTPUT ? items.extractItem(slot, amount, sim) : ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_INPUT;
        }
    };

    @Override
    public List<IItemHandler> getItemHandlers() {
        return List.of(items);
    }

    // --- State --------------------------------------------------------------

    private int progress;
    /**
     * Ticks needed for the current recipe; recomputed on every cooking tick and sent to the GUI as
     * the progress arrow's full length.
     */
    private int total;
    /**
     * Experience from finished cooks, kept fractional and accumulated until takeXp collects it.
     */
    private float storedXp;

    @Override
    public int getUsage() {
        // Reports USAGE only while powered, zero otherwise.
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        // Cooking is decided per-tick; just keep the model in sync so it lights/unlights properly.
        boolean on = powered(USAGE);
        BlockState state = getBlockState();
        // Only states that have LIT are touched, and only when the value differs, so no block
        // update is sent when nothing changes.
        if (state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT) != on) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.LIT, on), Block.UPDATE_ALL);
        }
    }

    @Override
    public void serverTick() {
        // Unpowered, progress decays by 2 per tick instead of resetting: 40 ticks of progress are
        // gone after 20 unpowered ticks.
        if (!powered(USAGE)) {
            if (progress > 0) {
                progress = Math.max(0, progress - 2); // lose a little heat while unpowered
                setChanged();
            }
            return;
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // An empty input cancels any partial cook.
        if (input.isEmpty()) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            return;
        }

        Optional<AbstractCookingRecipe> recipe =
                findRecipe(kind.type, new SingleRecipeInput(input));
        // No matching recipe for this kind resets progress; no setChanged here, so the reset is
        // saved only with a later change.
        if (recipe.isEmpty()) {
            progress = 0;
            return;
        }
        AbstractCookingRecipe cooking = recipe.get();
        // assemble yields a fresh result stack for one input item.
        ItemStack result = cooking.assemble(new SingleRecipeInput(input), level.registryAccess());
        ItemStack out = items.getStackInSlot(SLOT_OUTPUT);
        // Output fits if empty, or if it holds the same item and components with room under both
        // its max stack size and 64: 63 in the output plus a result of 1 fits, 64 does not. When
        // it doesn't fit, progress is held rather than reset.
        boolean fits = out.isEmpty()
                || (ItemStack.isSameItemSameComponents(out, result)
                        && out.getCount() + result.getCount() <= Math.min(out.getMaxStackSize(), 64));
        if (!fits) {
            return; // jammed - waiting for someone to clear the output
        }

        // Half the recipe's cooking time, at least 1: a 200-tick recipe finishes in 100 ticks, and
        // a 1-tick recipe (1 / 2 = 0) still takes one tick.
        total = Math.max(1, cooking.getCookingTime() / 2); // half the recipe's cooking time
        progress++;

        // On completion an empty output gets a copy of the result, otherwise the held output stack
        // grows in place. One input item is consumed and the recipe's experience is added;
        // setChanged marks these in-place changes for saving.
        if (progress >= total) {
            progress = 0;
            if (out.isEmpty()) {
                items.setStackInSlot(SLOT_OUTPUT, result.copy());
            } else {
                out.grow(result.getCount());
            }
            input.shrink(1);
            storedXp += cooking.getExperience();
            setChanged();
        } else if (progress % 10 == 0) {
            setChanged(); // keep the progress arrow live for clients
        }
    }

    /** Returns the stored experience and clears it. */
    public float takeXp() {
        float xp = storedXp;
        storedXp = 0f;
        return xp;
    }

    // --- GUI ----------------------------------------------------------------

    // data slot indices
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_POWERED = 2;
    public static final int DATA_COUNT = 3;

    /**
     * Live view for the menu: each get reads the current fields, DATA_POWERED is 1 or 0, and any
     * other index reads 0. set ignores writes, so the client cannot change furnace state through
     * it.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                case DATA_POWERED -> powered(USAGE) ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only from the client.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens only for a server-side player; the client side just reports success
        // through sidedSuccess.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(this, worldPosition);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // USAGE is passed as the translation argument in both the powered and unpowered messages.
        lines.add(Component.translatable(
                powered(USAGE) ? "status.electricaly.powered" : "status.electricaly.unpowered", USAGE));
    }

    @Override
    public Component getDisplayName() {
        return getDeviceName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu receives this block entity and the data view, from which the GUI reads
        // progress, total and power.
        return new ElectricFurnaceMenu(id, inv, this, data);
    }

    // --- Persistence --------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.putInt("Progress", progress);
        tag.putInt("Total", total);
        tag.putFloat("Xp", storedXp);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Items load only if they were saved; missing Progress, Total or Xp keys read as 0.
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        progress = tag.getInt("Progress");
        total = tag.getInt("Total");
        storedXp = tag.getFloat("Xp");
    }
}
