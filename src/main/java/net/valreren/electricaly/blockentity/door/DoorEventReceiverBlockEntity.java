package net.valreren.electricaly.blockentity.door;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Turns the door input into event outputs: a pulse when the door opens, a
 * pulse when it closes, and levels while it is open or closed.
 *
 * "Open" is an instantaneous event and most consumers need a duration, so this
 * receiver owns the pulse itself: on door-open it raises on_open, and after the
 * configured time it lowers it again, here, where there is somewhere to keep
 * state.
 */
public class DoorEventReceiverBlockEntity extends DeviceBlockEntity {
    public static final String DOOR = "door";
    public static final String ON_OPEN = "on_open";
    public static final String ON_CLOSE = "on_close";
    public static final String WHILE_OPEN = "while_open";
    public static final String WHILE_CLOSED = "while_closed";

    /** How long on_open and on_close stay raised, in seconds. */
    public static final DeviceProperty PULSE =
            new DeviceProperty("event_pulse", 1, 600, "s");

    private int pulseSeconds = 1;
    /** Ticks left on each pulse; 0 means off. */
    private int openPulse;
    private int closePulse;

    private boolean connected;

    public DoorEventReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DOOR_EVENT_RECEIVER.get(), pos, state, List.of(
                SlotDef.in("power_in"),
                SlotDef.in(DOOR),
                SlotDef.out(ON_OPEN),
                SlotDef.out(ON_CLOSE),
                SlotDef.out(WHILE_OPEN),
                SlotDef.out(WHILE_CLOSED)));
    }

    @Override
    protected void onInputsChanged() {
        boolean changed = false;
        // A new edge restarts the pulse at full length rather than adding to what is left.
        if (rose(DOOR)) {
            // 20 ticks per second; the default of 1 second gives a 20-tick pulse.
            openPulse = pulseSeconds * 20;
            changed = true;
        }
        if (fell(DOOR)) {
            closePulse = pulseSeconds * 20;
            changed = true;
        }
        if (changed) {
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void serverTick() {
        boolean pulseExpired = false;
        // The counters only count down toward 0 and never go below it.
        if (openPulse > 0 && --openPulse == 0) pulseExpired = true;
        if (closePulse > 0 && --closePulse == 0) pulseExpired = true;
        // An expired pulse changes an output, which changes what downstream
        // drives, just like an input arriving.
        if (pulseExpired) {
            markStateChanged();
            requestEvaluation();
        }

        // The wire check runs once a second, so connecting or removing the door wire can show up
        // to 20 ticks late.
        if (level.getGameTime() % 20L == 0L) {
            boolean now = level instanceof ServerLevel server
                    && net.valreren.electricaly.power.PowerNetwork.get(server)
                            .wireTo(new net.valreren.electricaly.power.WireEnd.SlotKey(worldPosition, DOOR)) != null;
            if (now != connected) {
                connected = now;
                // connected gates the while-closed output, so this one does
                // change things downstream.
                requestEvaluation();
                markStateChanged();
            }
        }
    }

    @Override
    public void computeOutputs() {
        int power = in("power_in");
        boolean open = in(DOOR) > 0;
        // Each output carries the power input as its level, so an unpowered receiver drives every
        // output at 0.
        out(ON_OPEN, openPulse > 0 ? power : 0);
        out(ON_CLOSE, closePulse > 0 ? power : 0);
        out(WHILE_OPEN, open ? power : 0);
        // While closed means closed and connected: an unwired receiver would
        // otherwise read "closed" forever.
        out(WHILE_CLOSED, (connected && !open) ? power : 0);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(PULSE);
    }

    @Override
    public int getProperty(String id) {
        // This is the only property, so the id is not checked.
        return pulseSeconds;
    }

    @Override
    public void setProperty(String id, int value) {
        // Clamped to 1 to 600 seconds; a running pulse keeps its old length and only the next edge
        // uses the new value.
        this.pulseSeconds = PULSE.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(!connected
                ? "status.electricaly.no_door"
                : in(DOOR) > 0 ? "status.electricaly.door_open"
                : "status.electricaly.door_closed"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putInt("PulseSeconds", pulseSeconds);
        tag.putInt("OpenPulse", openPulse);
        tag.putInt("ClosePulse", closePulse);
        tag.putBoolean("Connected", connected);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A tag without the key keeps the default of 1 second instead of reading 0.
        if (tag.contains("PulseSeconds")) pulseSeconds = tag.getInt("PulseSeconds");
        openPulse = tag.getInt("OpenPulse");
        closePulse = tag.getInt("ClosePulse");
        connected = tag.getBoolean("Connected");
    }
}
