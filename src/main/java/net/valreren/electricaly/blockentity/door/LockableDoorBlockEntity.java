package net.valreren.electricaly.blockentity.door;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.input.CodeReceiver;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.power.WireEnd;
import net.valreren.electricaly.registry.ModItems;

/**
 * Shared open/close logic for the code-lockable doors: power in, door-sensor 0/1 out, the code
 * lock, attaching the lock item, and wiring lockdown. Subclasses supply the open-state accessors
 * ({@link #isOpen()}/{@link #setOpen}) and their slot handle layout.
 *
 * <p>Inputs are {@code power_in}, {@code open}, {@code close} and {@code toggle}; outputs are
 * {@code power_out} (power passthrough) and {@code events} (0/1 door sensor).
 */
public abstract class LockableDoorBlockEntity extends DeviceBlockEntity implements CodeReceiver {

    /**
     * Draw is reported only while input 1 is powered, so an unpowered door uses nothing.
     */
    public static final int USAGE = 1;

    protected final LockState lock = new LockState();
    /**
     * Only read on the client; the server always recomputes wiring from the power network.
     */
    protected boolean clientWired;   // wiring flag mirrored to the client via sync

    /** Registers the shared door slots. */
    protected LockableDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Slot order matters: index 1 here is "power_in", the slot that powered() and
        // passthrough() are called with.
        super(type, pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in("open"), SlotDef.in("close"), SlotDef.in("toggle"),
                SlotDef.out("power_out"), SlotDef.out("events")));
    }

    /** Whether the door/panel is currently open (subclasses map this onto their block state). */
    public abstract boolean isOpen();

    /** Open or close the door. */
    public abstract void setOpen(boolean open);

    /** Called after the open state changed: re-evaluates the outputs and syncs the change. */
    protected void onOpenStateChanged() {
        requestEvaluation();
        markStateChanged();
    }

    public LockState getLock() { return lock; }

    /** Wired doors can't be hand-toggled — only the open/close/toggle pins move them. */
    public boolean isWired() {
        // Wiring is found by asking the server's power network whether any input slot has a wire
        // ending on it.
        if (level instanceof ServerLevel server) {
            PowerNetwork net = PowerNetwork.get(server);
            for (String slot : new String[] {"power_in", "open", "close", "toggle"}) {
                if (net.wireTo(new WireEnd.SlotKey(worldPosition, slot)) != null) return true;
            }
            return false;
        }
        return clientWired;   // client mirror, kept current via the BE update packet
    }

    public boolean isLocked() { return lock.isLocked(); }

    // ---- logic (server) ------------------------------------------------

    @Override
    public int getUsage() { return powered(1) ? USAGE : 0; }

    @Override
    protected void onInputsChanged() {
        // Without power, pin edges are ignored, so a pulse sent while unpowered does not act
        // later.
        if (!powered(1)) return;
        // each pin acts on its rising edge while powered
        if (rose("open")) setOpen(true);
        // Pins are checked in order open, close, toggle, so if several rise together the last one
        // wins.
        if (rose("close")) setOpen(false);
        if (rose("toggle")) setOpen(!isOpen());
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(1));
        out("events", isOpen() ? 1 : 0);
    }

    // ---- interaction ---------------------------------------------------

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneak + bare hand on a locked door → the owner takes the lock item back.
        if (lock.isLocked() && player.isSecondaryUseActive() && player.getMainHandItem().isEmpty()) {
            // Non-owners get a message and a consumed click, so a locked door cannot be opened by
            // sneaking.
            if (!lock.isOwner(player)) {
                if (!level.isClientSide) player.displayClientMessage(
                        Component.translatable("message.electricaly.not_owner"), true);
                // sidedSuccess on both sides keeps the click from falling through to other
                // interactions.
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (!level.isClientSide) {
                lock.detach();
                markStateChanged();
                Block.popResource(level, worldPosition, new ItemStack(ModItems.CODE_LOCK.get()));
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.7f, 1f);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // This check comes before the owner-without-code keypad, so an unauthorized player only
        // ever sees the unlock keypad.
        if (lock.isLocked() && !lock.isAuthorized(player)) {
            if (level.isClientSide) ClientHooks.openKeypad(worldPosition, false);   // enter the code to unlock
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // An authorized owner of a lock without a code: open the keypad to set one.
        // Anyone else there falls through and just opens the door.
        if (lock.isLocked() && !lock.hasCode() && lock.isOwner(player)) {
            if (level.isClientSide) ClientHooks.openKeypad(worldPosition, true);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Hand use of wired doors is refused after the lock checks, so lock removal and code entry
        // still work on wired doors.
        if (isWired()) {
            if (!level.isClientSide) player.displayClientMessage(
                    Component.translatable("message.electricaly.door_electric"), true);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) setOpen(!isOpen());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(ModItems.CODE_LOCK.get())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (lock.isLocked()) {
            if (!level.isClientSide) player.displayClientMessage(
                    Component.translatable("message.electricaly.already_locked"), true);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            lock.attach(player);
            // Creative players keep the lock item; others lose one from the stack.
            if (!player.isCreative()) stack.shrink(1);
            markStateChanged();
            level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.7f, 1f);
            player.displayClientMessage(Component.translatable("message.electricaly.lock_attached"), true);
        } else {
            // On the client the keypad opens in set mode straight away; the server has already
            // made this player owner.
            ClientHooks.openKeypad(worldPosition, true);   // attacher sets the first code
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    // ---- code keypad ---------------------------------------------------

    @Override
    public String getCode() { return lock.getCode(); }

    @Override
    public boolean canSetCode(ServerPlayer player) {
        // Ops with permission 2 may also set the code, even when they are not the owner.
        return lock.isLocked() && (lock.isOwner(player) || player.hasPermissions(2));
    }

    @Override
    public void onCodeEntered(ServerPlayer player, String code, boolean setMode) {
        if (!lock.isLocked()) return;
        if (setMode) {
            // A code the receiver rejects is dropped without any message or sound.
            if (!canSetCode(player) || !CodeReceiver.validCode(code)) return;
            lock.setCode(code);
            markStateChanged();
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.6f, 1.4f);
            player.displayClientMessage(Component.translatable("message.electricaly.code_set"), true);
            return;
        }
        // Unlock mode: authorize (and toggle, if not wired) once the code matches. The empty code authorizes no one.
        if (lock.hasCode() && lock.getCode().equals(code)) {
            lock.authorize(player);
            markStateChanged();
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.6f, 1.6f);
            player.displayClientMessage(Component.translatable("message.electricaly.authorized"), true);
            // Wired doors only authorize here; the pins still control opening.
            if (!isWired()) setOpen(!isOpen());
        } else {
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS, 0.7f, 0.5f);
            player.displayClientMessage(Component.translatable("message.electricaly.wrong_code"), true);
        }
    }

    // ---- probe + sync --------------------------------------------------

    @Override
    public void appendStatus(List<Component> out) {
        if (lock.isLocked()) out.add(Component.translatable("status.electricaly.locked"));
        if (isWired()) out.add(Component.translatable("status.electricaly.electric_only"));
        out.add(Component.translatable(isOpen()
                ? "status.electricaly.door_open" : "status.electricaly.door_closed"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        CompoundTag l = new CompoundTag();
        lock.save(l);
        tag.put("Lock", l);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag tag = super.getUpdateTag(reg);
        CompoundTag l = new CompoundTag();
        lock.saveForClient(l);
        tag.put("Lock", l);
        // Sends the server-side wiring result so clients can refuse hand toggles and show status.
        tag.putBoolean("Wired", isWired());
        return tag;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // Older saves without a Lock tag keep the default unlocked state.
        if (tag.contains("Lock")) lock.load(tag.getCompound("Lock"));
        clientWired = tag.getBoolean("Wired");
    }
}
