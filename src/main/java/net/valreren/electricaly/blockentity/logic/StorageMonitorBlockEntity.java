/*
 * Every 10 game ticks while powered, serverTick reads the item handler of the block behind the
 * monitor and caches whether every slot is full, whether nothing is stored, whether a container
 * was found, and the fill percentage. Only a change in those cached values marks state and
 * requests evaluation. computeOutputs then reads the cache to emit 1 or 0 on the full and empty
 * outputs beside the power passthrough, and appendStatus uses it for the status line. The cached
 * values are saved to NBT, so status survives a reload until the next poll.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Storage Monitor: reads the container on the wall it hangs from via the
 * standard item-handler capability and reports it full/empty, passing power
 * through. The wall is the ATTACHED side (behind the device, opposite facing).
 */
public class StorageMonitorBlockEntity extends DeviceBlockEntity {

    /**
     * Power draw, used as the threshold for powered() and the amount given to passthrough().
     */
    public static final int USAGE = 1;

    /**
     * The four fields below cache the last poll's results, read by computeOutputs and
     * appendStatus.
     */
    private boolean full;
    private boolean empty;
    private int fillPercent;
    private boolean attached;

    public StorageMonitorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STORAGE_MONITOR.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"),
                SlotDef.out("storage_full"), SlotDef.out("storage_empty")));
    }

    /** The block this monitor is fastened to. */
    public BlockPos attachedPos() {
        Direction outward = WallDeviceBlock.getConnectedDirection(getBlockState());
        return worldPosition.relative(outward.getOpposite());
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void serverTick() {
        // Poll the container every 10 ticks.
        if (level.getGameTime() % 10 != 0) return;
        // These defaults mean "no container": when unpowered or no handler is found, every flag
        // clears and the percentage drops to 0.
        boolean nowFull = false, nowEmpty = false, nowAttached = false;
        int percent = 0;
        if (powered(USAGE)) {
            BlockPos target = attachedPos();
            // The null side asks for the handler without naming a face.
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, target, null);
            // A handler with no slots counts as not attached.
            if (handler != null && handler.getSlots() > 0) {
                nowAttached = true;
                int slots = handler.getSlots();
                int filled = 0;
                long capacity = 0;
                long stored = 0;
                for (int i = 0; i < slots; i++) {
                    ItemStack stack = handler.getStackInSlot(i);
                    // Slot capacity is the smaller of the handler's slot limit and the item's
                    // stack size, assuming 64 for an empty slot; a 64-limit slot holding ender
                    // pearls counts as 16.
                    int limit = Math.min(handler.getSlotLimit(i),
                            stack.isEmpty() ? 64 : stack.getMaxStackSize());
                    capacity += limit;
                    if (!stack.isEmpty()) {
                        stored += stack.getCount();
                        // A slot is filled once its count reaches that capacity.
                        if (stack.getCount() >= limit) filled++;
                    }
                }
                // Full needs every slot filled, so one empty or partial slot makes it false.
                nowFull = filled == slots;
                nowEmpty = stored == 0;
                // Long sums avoid overflow on large handlers, and the division truncates: 100
                // items out of 576 capacity gives 10000/576 = 17 percent.
                percent = capacity == 0 ? 0 : (int) (stored * 100 / capacity);
            }
        }
        // Steady containers trigger no update; any difference in the four values saves and
        // re-evaluates once.
        if (nowFull != full || nowEmpty != empty || nowAttached != attached || percent != fillPercent) {
            full = nowFull;
            empty = nowEmpty;
            attached = nowAttached;
            fillPercent = percent;
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        int through = passthrough(USAGE);
        out("power_out", through);
        // Checking power again here drops the signals as soon as power is lost, instead of waiting
        // up to 10 ticks for the next poll to clear the cached flags.
        out("storage_full", (powered(USAGE) && full) ? 1 : 0);
        out("storage_empty", (powered(USAGE) && empty) ? 1 : 0);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (!attached) {
            lines.add(Component.translatable("status.electricaly.no_container"));
        } else {
            // Full takes precedence over empty when picking the status label.
            lines.add(Component.translatable("status.electricaly.storage", fillPercent,
                    Component.translatable(full ? "status.electricaly.storage_full"
                            : (empty ? "status.electricaly.storage_empty"
                            : "status.electricaly.storage_partial"))));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Full", full);
        tag.putBoolean("Empty", empty);
        tag.putBoolean("Attached", attached);
        tag.putInt("Fill", fillPercent);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        full = tag.getBoolean("Full");
        empty = tag.getBoolean("Empty");
        attached = tag.getBoolean("Attached");
        fillPercent = tag.getInt("Fill");
    }
}
