/*
 * Relays an RF transmission. Every tenth game tick, serverTick checks whether powered(USAGE) holds
 * and some other source is active on the tuned frequency, and setRelaying starts or stops this
 * block's own RfChannels entry to match. Losing power stops the relay at once through
 * onInputsChanged instead of waiting for the next poll. Changing the frequency, unloading the
 * chunk or removing the block also stops the entry. Only the frequency is saved, so relaying is
 * worked out again after loading.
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

/**
 * Retransmits on its tuned frequency while it is powered and another source on
 * that frequency is active; losing power stops the relay.
 */
public class RfRepeaterBlockEntity extends DeviceBlockEntity implements RfTuned {
    public static final int USAGE = 1;
    public static final DeviceProperty FREQUENCY = RfTransmitterBlockEntity.FREQUENCY;

    private int frequency = 1000;
    private boolean relaying;

    public RfRepeaterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RF_REPEATER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override public int getFrequency() { return frequency; }
    public boolean isRelaying() { return relaying; }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        if (!powered(USAGE)) setRelaying(false);
    }

    @Override
    public void serverTick() {
        if (level.getGameTime() % 10 != 0) return;
        // Passing worldPosition as the excluded position stops the repeater from hearing its own
        // transmission, which would otherwise hold the relay on after the real source goes quiet.
        boolean heard = powered(USAGE)
                && RfChannels.isActiveExcept(level, frequency, worldPosition, worldPosition);
        setRelaying(heard);
    }

    private void setRelaying(boolean on) {
        // The early return on no change keeps start and stop from being repeated while the flag
        // already matches.
        if (on == relaying) return;
        relaying = on;
        if (on) RfChannels.start(level, frequency, worldPosition);
        else RfChannels.stop(level, frequency, worldPosition);
        // The block's powered flag mirrors relaying, not the electrical input.
        setPoweredFlag(on);
        markStateChanged();
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(FREQUENCY); }

    @Override public int getProperty(String id) { return frequency; }

    @Override
    public void setProperty(String id, int value) {
        // The old entry is stopped before frequency changes, since stop is keyed by the frequency
        // it was started on; the next poll starts on the new frequency if a source is heard there.
        if (relaying) RfChannels.stop(level, frequency, worldPosition);
        relaying = false;
        frequency = FREQUENCY.clamp(value);
        markStateChanged();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Only the server touches RfChannels; dropping the entry keeps a removed repeater from
        // holding the channel active.
        if (level != null && !level.isClientSide) RfChannels.stop(level, frequency, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (level != null && !level.isClientSide) RfChannels.stop(level, frequency, worldPosition);
        // relaying is cleared alongside the stopped entry so the flag matches the channel state.
        relaying = false;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(relaying
                ? "status.electricaly.rf_repeating" : "status.electricaly.rf_frequency",
                frequency));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Relaying is not saved; after loading it starts false, and the next poll restarts the
        // relay if a source is still heard.
        tag.putInt("Frequency", frequency);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        frequency = tag.contains("Frequency") ? tag.getInt("Frequency") : 1000;
    }
}
