/*
 * Passes power through and, while its input can cover its own usage, registers its position with
 * RfChannels on the channel for its current frequency. The broadcasting field records whether it
 * is registered. setBroadcasting, onLoad, setRemoved, onChunkUnloaded and setProperty each call
 * RfChannels.start or stop so that registration follows power state, frequency changes and the
 * block's lifetime, on the server only. Frequency and broadcasting are saved to NBT, and onLoad
 * re-registers a transmitter that was broadcasting when saved.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.RfChannels;
import net.valreren.electricaly.registry.ModBlockEntities;

public class RfTransmitterBlockEntity extends DeviceBlockEntity implements RfTuned {

    /**
     * Power draw, used both as the threshold passed to powered() and as the amount given to
     * passthrough().
     */
    public static final int USAGE = 1;
    /**
     * The only tunable property: setProperty clamps frequencies into 1..9999.
     */
    public static final DeviceProperty FREQUENCY =
            new DeviceProperty("frequency", 1, 9999, "");

    /**
     * Default frequency, also used by loadAdditional when the tag has no "Frequency".
     */
    private int frequency = 1000;
    /**
     * True while this transmitter is started on RfChannels at its frequency; it changes in
     * setBroadcasting or when loaded from NBT.
     */
    private boolean broadcasting;

    public RfTransmitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RF_TRANSMITTER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public int getUsage() {
        // An unpowered transmitter reports no draw.
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        // Broadcasting follows the power state each time inputs change; setBroadcasting ignores
        // calls that would not change it.
        setBroadcasting(powered(USAGE));
    }

    private void setBroadcasting(boolean on) {
        // Returning on an unchanged state avoids duplicate start or stop calls, and client-side
        // copies never touch RfChannels.
        if (on == broadcasting || level == null || level.isClientSide) return;
        broadcasting = on;
        // start and stop are keyed by the current frequency, which is why setProperty stops the
        // old frequency before changing the field.
        if (on) RfChannels.start(level, frequency, worldPosition);
        else RfChannels.stop(level, frequency, worldPosition);
        setPoweredFlag(on);
        markStateChanged();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The broadcasting flag comes back from NBT, so registration is redone once the block is
        // in a server level.
        if (level != null && !level.isClientSide && broadcasting) {
            RfChannels.start(level, frequency, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Stops the channel entry on removal whether or not it was broadcasting.
        if (level != null && !level.isClientSide) RfChannels.stop(level, frequency, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Unloading also stops it; onLoad starts it again when the chunk returns if broadcasting
        // is still true.
        if (level != null && !level.isClientSide) RfChannels.stop(level, frequency, worldPosition);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(FREQUENCY);
    }

    @Override
    public int getProperty(String id) {
        // Only one property exists, so the id is not checked.
        return frequency;
    }

    @Override
    public void setProperty(String id, int value) {
        // For example 12000 becomes 9999 and 0 becomes 1; an unchanged result returns early with
        // nothing restarted.
        int next = FREQUENCY.clamp(value);
        if (next == frequency) return;
        // Stopping under the old frequency first keeps the old channel from holding this position
        // after the change.
        if (broadcasting && level != null && !level.isClientSide) {
            RfChannels.stop(level, frequency, worldPosition);
        }
        frequency = next;
        if (broadcasting && level != null && !level.isClientSide) {
            RfChannels.start(level, frequency, worldPosition);
        }
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.rf_frequency", frequency));
        lines.add(Component.translatable(broadcasting
                ? "status.electricaly.rf_broadcasting" : "status.electricaly.rf_silent"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Frequency", frequency);
        tag.putBoolean("Broadcasting", broadcasting);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A saved value is read as stored, without clamping.
        frequency = tag.contains("Frequency") ? tag.getInt("Frequency") : 1000;
        broadcasting = tag.getBoolean("Broadcasting");
    }
}
