package net.valreren.electricaly.blockentity;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.items.IItemHandler;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.power.NetworkNode;
import net.valreren.electricaly.power.PowerNetwork;

/**
 * Common base for every Electricaly device block entity.
 *
 * <p>Provides the {@link NetworkNode} plumbing (network registration, settle hooks, render
 * sync), per-slot I/O storage, NBT persistence, dropping stored items, and defaults for
 * the optional {@link net.valreren.electricaly.api.DeviceProperty} menu and inventory hooks.
 */
public abstract class DeviceBlockEntity extends BlockEntity implements NetworkNode {
    /** Minimum game ticks between visual syncs, so fast-toggling powered outputs stay cheap. */
    private static final int SYNC_INTERVAL = 8;

    /** The declared slots, in output-index order. */
    protected final List<SlotDef> slots;

    /**
     * Both arrays are indexed like slots, one entry per declared slot, whether or not that slot is
     * an input or an output.
     */
    protected final int[] inputs;
    protected final int[] outputs;

    /** The player who placed this device. */
    @Nullable
    protected UUID placedBy;
    /**
     * Fixed identity used for the break-check fake player when no placer is recorded, so devices
     * without an owner are all checked as the same player.
     */
    private static final java.util.UUID NOBODY = java.util.UUID.fromString("7a0c2d4e-5b1f-4c6a-9d8e-2f3a4b5c6d7e");

    /**
     * The inputs as they were after the previous settle, used for edge detection in rose and fell.
     */
    private final int[] previous;

    private int demand;
    private boolean needsSync;
    private int syncCooldown;
    private boolean stateDirty;

    protected DeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, List<SlotDef> slots) {
        super(type, pos, state);
        // Copying the list keeps the slot order fixed for the life of this block entity, so the
        // array indices stay valid.
        this.slots = List.copyOf(slots);
        this.inputs = new int[this.slots.size()];
        this.outputs = new int[this.slots.size()];
        this.previous = new int[this.slots.size()];
    }

    // ---------------------------------------------------------------- NetworkNode

    @Override
    public Level getDeviceLevel() {
        return level;
    }

    @Override
    public BlockPos getDevicePos() {
        return worldPosition;
    }

    @Override
    public List<SlotDef> getSlots() {
        return slots;
    }

    @Override
    public int getInput(String slotId) {
        // Unknown slot ids read as 0 instead of throwing; the int overloads below index the arrays
        // directly and throw for out-of-range slots.
        int i = getSlotIndex(slotId);
        return i < 0 ? 0 : inputs[i];
    }

    @Override
    public int getOutput(String slotId) {
        int i = getSlotIndex(slotId);
        return i < 0 ? 0 : outputs[i];
    }

    @Override
    public Component getDeviceName() {
        return getBlockState().getBlock().getName();
    }

    /**
     * Side slot handles, laid out from the block's facing, its attached direction (for wall
     * devices) and its shape.
     */
    @Override
    public List<net.valreren.electricaly.api.SlotHandle> getSlotHandles(BlockPos clickedPos, net.minecraft.core.Direction face) {
        var state = getBlockState();
        // Devices without a horizontal facing are laid out as if they faced north, and non-wall
        // devices as if they faced upward.
        net.minecraft.core.Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : net.minecraft.core.Direction.NORTH;
        net.minecraft.core.Direction outward = state.hasProperty(net.valreren.electricaly.block.WallDeviceBlock.FACE)
                ? net.valreren.electricaly.block.WallDeviceBlock.getConnectedDirection(state)
                : net.minecraft.core.Direction.UP;
        // Without a level the full-cube shape is used, since the real shape needs the level to
        // resolve.
        var shape = level != null ? state.getShape(level, worldPosition)
                : net.minecraft.world.phys.shapes.Shapes.block();
        return net.valreren.electricaly.api.SlotLayout.sides(slots, worldPosition, shape, facing, outward);
    }

    /** The demand most recently set on this device. */
    public int getDemand() {
        return demand;
    }
    @Override
    public int inputCount() { return slots.size(); }
    @Override
    public int outputCount() { return slots.size(); }

    @Override
    public void resetInputs() {
        Arrays.fill(inputs, 0);
    }

    @Override
    public boolean setInput(int slot, int value) {
        // Writes to non-input slots are refused; the return value is true only when an input
        // slot's value actually changed.
        if (!slots.get(slot).isInput()) return false;
        if (inputs[slot] == value) return false;
        inputs[slot] = value;
        return true;
    }

    @Override
    public int getInput(int slot) {
        return inputs[slot];
    }

    @Override
    public int getOutput(int slot) {
        return outputs[slot];
    }

    @Override
    public void setDemand(int demand) {
        if (this.demand != demand) { this.demand = demand; needsSync = true; }
    }

    @Override
    public boolean isPowerInput(int slot) {
        return isPowerInput(slots.get(slot));
    }

    /** Slots whose id starts with a power-input prefix count as power inputs. */
    protected boolean isPowerInput(SlotDef slot) {
        String id = slot.id();
        // Matching is by prefix only, so any id beginning with these strings counts as a power
        // input, for example "input_2" or "in_a".
        return id.startsWith("power") || id.startsWith("input") || id.startsWith("root")
                || id.startsWith("in_");
    }

    // --------------------------------------------------------------- usage

    /** The usage this device reports to the network; defaults to 0. */
    @Override
    public int getUsage() {
        return 0;
    }

    // --------------------------------------------------------------- helpers

    protected int in(String slotId) {
        return getInput(slotId);
    }

    protected void out(String slotId, int value) {
        int i = getSlotIndex(slotId);
        if (i >= 0) {
            // Outputs never go negative; a negative value is stored as 0, and the sync is only
            // requested when the stored value actually changes.
            int v = Math.max(0, value);
            if (outputs[i] != v) {
                outputs[i] = v;
                needsSync = true;
            }
        }
    }

    protected void clearOutputs() {
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] != 0) {
                outputs[i] = 0;
                needsSync = true;
            }
        }
    }

    /** True when the {@code power_in} input is positive and at least {@code usage}. */
    protected boolean powered(int usage) {
        // Both tests are needed: with usage 0 the first alone would also accept an input of 0.
        return in("power_in") >= usage && in("power_in") > 0;
    }

    /** What remains of the {@code power_in} input after {@code usage}; 0 when the supply is short. */
    protected int passthrough(int usage) {
        int in = in("power_in");
        // Example: an input of 10 with usage 3 passes 7 on; an input of 2 with usage 3 passes 0,
        // not a negative value.
        return in >= usage ? Math.max(0, in - usage) : 0;
    }

    /** True when input {@code slotId} just went from zero to a positive value. */
    protected boolean rose(String slotId) {
        int i = getSlotIndex(slotId);
        return i >= 0 && previous[i] <= 0 && inputs[i] > 0;
    }

    /** True when input {@code slotId} just went from a positive value to zero. */
    protected boolean fell(String slotId) {
        int i = getSlotIndex(slotId);
        return i >= 0 && previous[i] > 0 && inputs[i] <= 0;
    }

    /** The value input {@code slotId} held after the previous settle. */
    protected int previousInput(String slotId) {
        int i = getSlotIndex(slotId);
        return i < 0 ? 0 : previous[i];
    }

    /** The power network for this level. */
    protected PowerNetwork network() {
        // The cast throws on the client; only call this on the server side.
        return PowerNetwork.get((ServerLevel) level);
    }

    /** Ask the network to run an evaluation pass. */
    protected void requestEvaluation() {
        if (level instanceof ServerLevel server) PowerNetwork.get(server).requestEvaluation();
    }

    /** Mark this block entity for a (throttled) render/comparator sync. */
    protected void requestSync() {
        needsSync = true;
    }

    /**
     * Marks persistent state as changed and requests a sync; the block entity is marked
     * changed again when that sync goes out.
     */
    protected void markStateChanged() {
        stateDirty = true;
        needsSync = true;
        setChanged();
    }

    // --------------------------------------------------------------- behaviour

    /** Resolve outputs from inputs and drive the block's visual state. */
    protected void onInputsChanged() {}

    // ----------------------------------------------------------- protection

    @Nullable
    public java.util.UUID getPlacedBy() {
        return placedBy;
    }

    public void setPlacedBy(@Nullable java.util.UUID player) {
        this.placedBy = player;
        setChanged();
    }

    /** True when the placer (or a stand-in when unknown) may break the block at {@code pos}. */
    protected boolean mayBreak(ServerLevel server, BlockPos pos, BlockState state) {
        // The break is checked as the placer, through a fake player at this device's position, so
        // protection handlers judge the device as they would judge the player who placed it.
        var fake = net.neoforged.neoforge.common.util.FakePlayerFactory.get(server,
                new com.mojang.authlib.GameProfile(
                        placedBy != null ? placedBy : NOBODY, "[Electricaly]"));
        fake.setPos(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5);
        // Permission is granted only when no listener cancels the break event; the event is only
        // fired here and the block is not broken.
        return !net.neoforged.neoforge.common.CommonHooks
                .fireBlockBreak(server, net.minecraft.world.level.GameType.SURVIVAL, fake, pos, state)
                .isCanceled();
    }

    /** Reflect an on/off state onto the {@code POWERED} blockstate property, if it has one. */
    protected void setPoweredFlag(boolean on) {
        BlockState state = getBlockState();
        if (state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED) != on) {
            // Flag 3 updates neighbours and sends the change to clients. The block is only
            // rewritten when the flag actually differs.
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, on), 3);
        }
    }

    /** Per-instance server tick. Defaults to nothing. */
    public void serverTick() {}

    /** Per-instance client tick. Defaults to nothing. */
    public void clientTick() {}

    // ------------------------------------------------------------ NetworkNode

    @Override
    public final void onSettled() {
        // Detect the change before onInputsChanged runs, so a subclass that reads rise/fall edges
        // still sees the old values in previous; previous is overwritten only afterwards.
        boolean changed = !Arrays.equals(previous, inputs);
        onInputsChanged();
        // Copying after the hook makes rose and fell true for exactly one settle per edge; a
        // second settle with the same inputs reports no edge.
        System.arraycopy(inputs, 0, previous, 0, inputs.length);
        if (changed) needsSync = true;
    }

    @Override
    public void onWiresChanged() {
        needsSync = true;
    }

    @Override
    public void networkTick() {
        // The cooldown counts down every network tick even when nothing is pending, so a sync
        // requested after a quiet spell goes out at once.
        if (syncCooldown > 0) syncCooldown--;
        // Requests made during the cooldown are not lost: needsSync stays set and the sync goes
        // out once the cooldown reaches zero, at most one per SYNC_INTERVAL ticks (8).
        if (needsSync && syncCooldown == 0 && level != null) {
            needsSync = false;
            syncCooldown = SYNC_INTERVAL;
            // setChanged for state changes is repeated here so the chunk is marked dirty together
            // with the sync that carries the new state.
            if (stateDirty) {
                stateDirty = false;
                setChanged();
            }
            // Flag 2 sends the update to clients only; the block state is passed unchanged as both
            // old and new.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    // ----------------------------------------------------------- lifecycle

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side instances join the network; client copies never take part in
        // evaluation.
        if (level instanceof ServerLevel server) PowerNetwork.get(server).addDevice(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Both removal and chunk unload drop the device from the network, so the network never
        // keeps a node that is no longer loaded.
        unregister();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unregister();
    }

    private void unregister() {
        if (level instanceof ServerLevel server) PowerNetwork.get(server).removeDevice(this);
    }

    // ------------------------------------------------------ inventory hooks
    /** Override to expose stored items; defaults to none. */
    public List<IItemHandler> getItemHandlers() {
        return List.of();
    }

    /** Drops a copy of every stored stack at this device's position. */
    public void dropContents() {
        if (level == null) return;
        for (IItemHandler handler : getItemHandlers()) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(),
                            worldPosition.getZ(), stack.copy());
                }
            }
        }
    }

    // ------------------------------------------------------ property hooks

    /** User-tunable properties shown in the menu; defaults to none. */
    public java.util.List<net.valreren.electricaly.api.DeviceProperty> getProperties() {
        return java.util.List.of();
    }

    /** Current value of a property by id; defaults to 0. */
    public int getProperty(String id) {
        return 0;
    }

    /** Sets a property by id; defaults to a no-op. */
    public void setProperty(String id, int value) {}

    /** Whether {@code player} may reconfigure this device. */
    public boolean canConfigure(net.minecraft.world.entity.player.Player player) {
        return level != null && level.mayInteract(player, worldPosition);
    }

    // ------------------------------------------------------------ interaction

    /** Opens the property menu for devices that declare properties; override for richer UIs. */
    public InteractionResult onUse(Player player, InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        if (getProperties().isEmpty()) return InteractionResult.PASS;
        // The screen is opened only on the client, but both sides return success so the use is
        // consumed.
        if (level.isClientSide) ClientHooks.openDeviceScreen(this);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Handles item-in-hand use; defaults to passing through to block interaction. */
    public net.minecraft.world.ItemInteractionResult onUseItem(net.minecraft.world.item.ItemStack stack,
            Player player, InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // ------------------------------------------------------------ persistence

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Clones are stored so that later writes to the live arrays do not change the saved tag.
        tag.putIntArray("Inputs", inputs.clone());
        tag.putIntArray("Outputs", outputs.clone());
        tag.putInt("Demand", demand);
        if (placedBy != null) tag.putUUID("PlacedBy", placedBy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A saved array of a different length is truncated or padded with zeros, so a device whose
        // slot count changed still loads.
        copy(tag.getIntArray("Inputs"), inputs);
        copy(tag.getIntArray("Outputs"), outputs);
        // A missing PlacedBy key clears any earlier placer instead of keeping it.
        placedBy = tag.hasUUID("PlacedBy") ? tag.getUUID("PlacedBy") : null;
        // Loaded inputs count as already seen, so no rise/fall edges fire right after loading.
        System.arraycopy(inputs, 0, previous, 0, inputs.length);
        demand = tag.getInt("Demand");
    }

    /** Copies a (possibly differently-sized) saved array into {@code to}, padding with zero. */
    private static void copy(int[] from, int[] to) {
        // Zeroing first means that slots not covered by a shorter saved array read 0 and do not
        // keep stale values.
        Arrays.fill(to, 0);
        System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
    }

    // ------------------------------------------------------- client sync

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state, including inputs, outputs and demand, is sent to clients so they
        // can render powered outputs.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

}
