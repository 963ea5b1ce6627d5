/*
 * Converts FE into a circuit wattage. FE arrives only through the energy storage, which fills the
 * buffer; serverTick then takes one tick's worth of FE at the target rate and sets production to
 * the target wattage or zero, and computeOutputs publishes production on power_out. A change in
 * production marks the state and requests evaluation, so the output updates on the tick the buffer
 * runs dry or recovers. Target, buffer and production are all saved.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * FE → circuit. A wattage slider sets the target output; the block buffers incoming FE (up
 * to one second at the target rate) and outputs the target wattage on every tick the buffer
 * covers that tick's worth of FE, otherwise nothing.
 */
public class EnergyConverterBlockEntity extends DeviceBlockEntity {
    public static final DeviceProperty OUTPUT = new DeviceProperty("converter_output", 1, 9999, "W");

    private int targetWatts = 20;
    private int buffer;
    private int production;

    /**
     * Receive-only storage whose capacity follows targetWatts; extraction always returns 0.
     */
    public final IEnergyStorage energy = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int space = getMaxEnergyStored() - buffer;
            // If the buffer sits above capacity, space is negative and the outer max turns it into
            // 0 rather than a negative receive.
            int amount = Math.max(0, Math.min(maxReceive, space));
            if (!simulate && amount > 0) {
                buffer += amount;
                setChanged();
            }
            return amount;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return buffer;
        }

        @Override
        public int getMaxEnergyStored() {
            // Twenty ticks of FE at the target rate: at 20 W and 10 FE per watt, capacity is 20 ×
            // 10 × 20 = 4000 FE.
            return targetWatts * Config.FE_PER_WATT.get() * 20;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    };

    public EnergyConverterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_CONVERTER.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    @Override
    public void serverTick() {
        int perTick = targetWatts * Config.FE_PER_WATT.get();
        int p;
        // All or nothing: at 20 W and 10 FE per watt a tick needs 200 FE, so a buffer of 199
        // yields 0 W and keeps its FE, while 200 yields 20 W and empties it.
        if (buffer >= perTick) {
            buffer -= perTick;
            p = targetWatts;
        } else {
            p = 0;
        }
        // Only a change in production triggers a re-evaluation, so steady output costs no network
        // work.
        if (p != production) {
            production = p;
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", production);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(OUTPUT);
    }

    @Override
    public int getProperty(String id) {
        return targetWatts;
    }

    @Override
    public void setProperty(String id, int value) {
        targetWatts = OUTPUT.clamp(value);
        // Lowering the target shrinks the capacity, so the buffer is cut down to the new limit and
        // any FE above it is dropped.
        buffer = Math.min(buffer, energy.getMaxEnergyStored());
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.fe_buffer", buffer, energy.getMaxEnergyStored()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Target", targetWatts);
        tag.putInt("Buffer", buffer);
        tag.putInt("Production", production);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Unlike buffer and production, a missing Target tag keeps the current value rather than
        // resetting to zero.
        if (tag.contains("Target")) {
            targetWatts = tag.getInt("Target");
        }
        buffer = tag.getInt("Buffer");
        production = tag.getInt("Production");
    }
}
