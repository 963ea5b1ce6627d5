/*
 * Samples the strongest neighbouring redstone signal every 10 game ticks and uses it to gate
 * power_in to power_out. A positive wattsPerLevel also caps the output at signal × wattsPerLevel.
 * updateSignal stores a changed reading and requests evaluation, and computeOutputs then applies
 * the gate. Signal and setting are saved, so the gate holds across reloads.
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
import net.valreren.electricaly.registry.ModBlockEntities;

public class RedstoneReaderBlockEntity extends DeviceBlockEntity {
    public static final DeviceProperty WATTS_PER_LEVEL =
            new DeviceProperty("watts_per_level", 0, 100, "W");

    private int signal;
    private int wattsPerLevel;

    public RedstoneReaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REDSTONE_READER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    /**
     * Public so other code can push a fresh reading; it marks state and re-evaluates only when the
     * level actually differs.
     */
    public void updateSignal() {
        int s = level.getBestNeighborSignal(worldPosition);
        if (s != signal) {
            signal = s;
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void serverTick() {
        // Because of this polling, a redstone change can take up to 10 ticks to reach the output.
        if (level.getGameTime() % 10 == 0) updateSignal();
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        // A signal of 0 blocks all power. Otherwise wattsPerLevel 0 passes the full input, while a
        // positive value caps it; signal 3 at 20 W per level allows min(in, 60), so 100 W in gives
        // 60 and 40 W in gives 40.
        out("power_out", signal <= 0 ? 0
                : wattsPerLevel > 0 ? Math.min(in, signal * wattsPerLevel) : in);
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(WATTS_PER_LEVEL); }
    /**
     * There is a single property, so the id is ignored.
     */
    @Override public int getProperty(String id) { return wattsPerLevel; }
    @Override public void setProperty(String id, int value) {
        wattsPerLevel = WATTS_PER_LEVEL.clamp(value);
        markStateChanged();
        requestEvaluation();
    }
    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                "status.electricaly.redstone_signal", signal));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Signal", signal);
        tag.putInt("WattsPerLevel", wattsPerLevel);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing tags read as 0, giving no signal and uncapped pass-through until the next poll.
        signal = tag.getInt("Signal");
        wattsPerLevel = tag.getInt("WattsPerLevel");
    }
}
