/*
 * Runs a fuel-burning generator whose output port delivers configured power only while it is
 * switched on and still has burn time left. Running is toggled by rising edges on two input ports,
 * by the "running" property or through setRunning. serverTick counts down burn time, lights the
 * next item from the one-slot handler and switches the generator off when no fuel is left. Each
 * change between burning and not burning requests a re-evaluation so that computeOutputs
 * republishes the port, and it also updates the LIT property. A read-only ContainerData feeds burn
 * progress, running state and output to the menu.
 */
package net.valreren.electricaly.blockentity.source;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.menu.FuelGeneratorMenu;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Üzemanyag-generátor: járás és égés közben {@link Config#FUEL_GENERATOR_OUTPUT} W-ot ad.
 * <ul>
 *   <li>A {@code force_start} / {@code force_stop} bemenet felfutó éle indítja, illetve leállítja.</li>
 *   <li>Ha elfogy az üzemanyag, magától leáll.</li>
 * </ul>
 * Égés közben a blockstate {@code LIT} tulajdonsága igaz, ha a blokknak van ilyen.
 */
public class FuelGeneratorBlockEntity extends DeviceBlockEntity implements MenuProvider {

    /** A GUI-nak szinkronizált ContainerData indexei. */
    public static final int DATA_BURN = 0, DATA_BURN_TOTAL = 1, DATA_RUNNING = 2, DATA_OUTPUT = 3, DATA_COUNT = 4;

    /**
     * Only items with a positive smelting burn time can be inserted, so serverTick can treat a
     * zero burn time as an empty slot.
     */
    private final ItemStackHandler fuel = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getBurnTime(RecipeType.SMELTING) > 0;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /** Hátralevő égési idő tickekben. */
    private int burnTicks;
    private int burnTotal;
    private boolean running;

    /**
     * set ignores writes, so these values flow only from the block entity to the menu; DATA_OUTPUT
     * reads the live power_out value rather than a stored copy.
     */
    private final net.minecraft.world.inventory.ContainerData data = new net.minecraft.world.inventory.ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_BURN -> burnTicks;
                case DATA_BURN_TOTAL -> burnTotal;
                case DATA_RUNNING -> running ? 1 : 0;
                case DATA_OUTPUT -> getOutput("power_out");
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FuelGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FUEL_GENERATOR.get(), pos, state, List.of(
                SlotDef.in("force_start"), SlotDef.in("force_stop"), SlotDef.out("power_out")));
    }

    public ItemStackHandler getFuel() {
        return fuel;
    }

    @Override
    public List<IItemHandler> getItemHandlers() {
        return List.of(fuel);
    }

    public boolean isRunning() {
        return running;
    }

    /** Indítja vagy leállítja a generátort, hanggal és a kimenet újraszámolásával. */
    public void setRunning(boolean running) {
        // The early return makes repeated starts or stops no-ops, so they play no sound and
        // trigger no re-evaluation.
        if (this.running == running) return;
        this.running = running;
        markStateChanged();
        requestEvaluation();
        // Passing a null player sends the sound to every nearby player; the start plays at pitch
        // 0.7 and the stop at 0.5.
        level.playSound(null, worldPosition,
                running ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT,
                SoundSource.BLOCKS, 0.6f, running ? 0.7f : 0.5f);
    }

    /** Csak járó állapotban, hátralevő égési idővel ég. */
    private boolean isBurning() {
        return running && burnTicks > 0;
    }

    @Override
    public void serverTick() {
        // This is captured before the countdown so the tick can detect a change in burning state
        // and react only to that change.
        boolean wasBurning = isBurning();

        // Ha kiégett, a következő üzemanyagot gyújtja meg a FUEL_BURN_MULTIPLIER szerinti égési idővel.
        if (running) {
            if (burnTicks > 0) burnTicks--;
            // Refueling happens in the same tick the countdown hits zero, so isBurning stays true
            // between items while fuel remains and the output never blinks off; for example, a
            // value of 1 is decremented to 0 and a new item is lit immediately.
            if (burnTicks <= 0) {
                ItemStack stack = fuel.getStackInSlot(0);
                int time = stack.getBurnTime(RecipeType.SMELTING);
                if (time > 0) {
                    // The burn time is scaled by the multiplier and floored at one tick; for
                    // example, coal's 1600 ticks with a multiplier of 0.5 gives 800.
                    burnTotal = (int) Math.max(1.0, time * Config.FUEL_BURN_MULTIPLIER.get());
                    burnTicks = burnTotal;
                    // The remainder is read before shrink empties the stack, and it replaces the
                    // slot only once the stack is used up.
                    ItemStack remainder = stack.getCraftingRemainingItem();
                    stack.shrink(1);
                    if (stack.isEmpty()) fuel.setStackInSlot(0, remainder);
                    // shrink edits the stack in place without going through the handler's change
                    // callback, so the entity is marked dirty here.
                    setChanged();
                } else {
                    // Nincs üzemanyag: leáll.
                    running = false;
                    // running is cleared directly rather than through setRunning, so there is no
                    // stop sound, but the state change is still saved.
                    markStateChanged();
                }
            }
        }

        boolean burning = isBurning();
        if (burning != wasBurning) {
            requestEvaluation();
            markStateChanged();
            BlockState state = getBlockState();
            if (state.hasProperty(BlockStateProperties.LIT)) {
                // Flag 3 notifies neighbours and sends the change to clients. Blocks without a LIT
                // property are left untouched.
                level.setBlock(worldPosition, state.setValue(BlockStateProperties.LIT, burning), 3);
            }
        }

        // Égés közben halk hang két másodpercenként.
        if (burning && level.getGameTime() % 40 == 0) {
            level.playSound(null, worldPosition, SoundEvents.MINECART_INSIDE_UNDERWATER, SoundSource.BLOCKS,
                    0.15f, 1.6f);
        }
    }

    @Override
    protected void onInputsChanged() {
        // If both edges rise in the same update, start runs first and stop second, so the
        // generator ends stopped after playing both sounds.
        if (rose("force_start")) setRunning(true);
        if (rose("force_stop")) setRunning(false);
    }

    @Override
    public void computeOutputs() {
        // The output follows burning, not running, so a running generator whose slot has just
        // emptied already reports 0.
        out("power_out", isBurning() ? Config.FUEL_GENERATOR_OUTPUT.get() : 0);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(running ? "status.electricaly.running" : "status.electricaly.stopped"));
        if (burnTotal > 0 && burnTicks > 0) {
            // This converts ticks to whole seconds by truncation; for example, 390 ticks shows as
            // 19.
            lines.add(Component.translatable("status.electricaly.fuel_left", burnTicks / 20));
        }
    }

    // --- Interakció ---

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu is opened only on the server, and sidedSuccess reports the interaction as
        // handled on both sides.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(this, worldPosition);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void setProperty(String id, int value) {
        if (id.equals("running")) setRunning(value != 0);
    }

    // --- MenuProvider ---

    @Override
    public Component getDisplayName() {
        return getDeviceName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new FuelGeneratorMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Fuel", fuel.serializeNBT(registries));
        tag.putInt("BurnTicks", burnTicks);
        tag.putInt("BurnTotal", burnTotal);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Fuel"))
            fuel.deserializeNBT(registries, tag.getCompound("Fuel"));
        burnTicks = tag.getInt("BurnTicks");
        burnTotal = tag.getInt("BurnTotal");
        // Values are restored directly without setRunning, so loading plays no sound and requests
        // no evaluation.
        running = tag.getBoolean("Running");
    }
}
