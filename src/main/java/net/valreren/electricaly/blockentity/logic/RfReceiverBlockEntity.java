/*
 * Gates power_in to power_out on whether RfChannels reports an active transmission on the tuned
 * frequency at this position. serverTick checks this every fifth game tick. When the answer
 * changes, it updates receiving, the block's POWERED property when present, the saved state and
 * output evaluation, and computeOutputs then reads receiving. The frequency property is shared
 * with the transmitter, so both ends tune over the same range.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.RfChannels;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Passes {@code power_in} to {@code power_out} while a transmission is active on
 * the {@link RfChannels} frequency it is tuned to.
 */
public class RfReceiverBlockEntity extends DeviceBlockEntity implements RfTuned {
    /**
     * Reusing the transmitter's property keeps the receiver's allowed frequencies and clamping
     * identical to the sender's.
     */
    public static final DeviceProperty FREQUENCY = RfTransmitterBlockEntity.FREQUENCY;

    private int frequency = 1000;
    private boolean receiving;

    public RfReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RF_RECEIVER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override public int getFrequency() { return frequency; }

    @Override
    public void serverTick() {
        // Polls only on game times divisible by 5, so a change in reception shows up within 5
        // ticks.
        if (level.getGameTime() % 5 != 0) return;
        boolean now = RfChannels.isActive(level, frequency, worldPosition);
        if (now != receiving) {
            receiving = now;
            BlockState state = getBlockState();
            // The block state is written only when it has a POWERED property whose value differs,
            // which avoids a needless block update; UPDATE_ALL notifies neighbours and clients.
            if (state.hasProperty(BlockStateProperties.POWERED)
                    && state.getValue(BlockStateProperties.POWERED) != now) {
                level.setBlock(worldPosition,
                        state.setValue(BlockStateProperties.POWERED, now), Block.UPDATE_ALL);
            }
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", receiving ? in("power_in") : 0);
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(FREQUENCY); }

    @Override public int getProperty(String id) { return frequency; }

    @Override
    public void setProperty(String id, int value) {
        // receiving is left as it is; the next poll re-checks against the new frequency.
        frequency = FREQUENCY.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.rf_frequency", frequency));
        lines.add(Component.translatable(receiving
                ? "status.electricaly.rf_receiving" : "status.electricaly.rf_no_signal"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Frequency", frequency);
        // Receiving is persisted so the output gate keeps its last state after loading until the
        // next poll.
        tag.putBoolean("Receiving", receiving);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag defaults to 1000, matching the field initialiser.
        frequency = tag.contains("Frequency") ? tag.getInt("Frequency") : 1000;
        receiving = tag.getBoolean("Receiving");
    }
}
