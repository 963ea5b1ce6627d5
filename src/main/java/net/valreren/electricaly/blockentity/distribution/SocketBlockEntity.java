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

/** Socket: passes its feed to two capped plug outputs and offers whatever watts are left over
 *  as Forge Energy, converted at {@link Config#FE_PER_WATT}. */
public class SocketBlockEntity extends DeviceBlockEntity {

    public static final String PLUG_1 = "plug_1";
    public static final String PLUG_2 = "plug_2";

    public static final List<DeviceProperty> PROPERTIES = List.of(
            new DeviceProperty(PLUG_1, 0, 9999, "W"),
            new DeviceProperty(PLUG_2, 0, 9999, "W"));

    private int plug1Amount = 10;
    private int plug2Amount = 10;

    /** FE extracted since the last {@link #serverTick}. */
    private int feExtracted;

    /** FE that may still be extracted this tick; refilled every {@link #serverTick}. */
    private int feBudget;

    /** Watts drawn as FE during the last tick; reported as usage. */
    private int feUsageWatts;

    /** Extract-only energy view, limited to this tick's {@link #feBudget}. */
    public final IEnergyStorage energy = new IEnergyStorage() {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { return 0; }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Never more than this tick's budget; a negative request gives 0.
            int extracted = Math.max(0, Math.min(maxExtract, feBudget));
            if (!simulate && extracted > 0) {
                feBudget -= extracted;
                feExtracted += extracted;
            }
            return extracted;
        }

        // Reports what is left of the budget, not a stored buffer.
        @Override public int getEnergyStored() { return feBudget; }

        @Override public int getMaxEnergyStored() {
            // At least 1 so consumers never see zero capacity, even with no spare watts.
            return Math.max(1, remainingWatts() * Config.FE_PER_WATT.get());
        }

        @Override public boolean canExtract() { return true; }

        @Override public boolean canReceive() { return false; }
    };

    public SocketBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOCKET.get(), pos, state, List.of(SlotDef.in("power_in"), SlotDef.out(PLUG_1), SlotDef.out(PLUG_2)));
    }

    /** Watts left over after both plugs have taken their share. */
    private int remainingWatts() {
        return Math.max(0, in("power_in") - getOutput(PLUG_1) - getOutput(PLUG_2));
    }

    @Override
    public void computeOutputs() {
        int available = in("power_in");
        // Plug 1 is served first; plug 2 only gets what plug 1 leaves, and the rest feeds FE.
        int p1 = Math.min(available, plug1Amount);
        available -= p1;
        int p2 = Math.min(available, plug2Amount);
        out(PLUG_1, p1);
        out(PLUG_2, p2);
    }

    @Override
    public void serverTick() {
        // Convert last tick's extracted FE back to watts and report it when it changes.
        int watts = (int) Math.ceil((double) feExtracted / Config.FE_PER_WATT.get());
        if (watts != feUsageWatts) {
            feUsageWatts = watts;
            requestEvaluation();
            requestSync(); // shown on the status lines
        }
        feExtracted = 0;
        // Budget is replaced, not added to; unused FE does not carry over to the next tick.
        feBudget = remainingWatts() * Config.FE_PER_WATT.get();
    }

    /** FE usage, capped at the watts the plugs leave over. */
    @Override
    public int getUsage() {
        // Capped so usage never exceeds the watts actually left after the plugs.
        return Math.min(feUsageWatts, remainingWatts());
    }

    // ---------------------------------------------------------------- properties

    @Override
    public List<DeviceProperty> getProperties() {
        return PROPERTIES;
    }

    @Override
    public int getProperty(String id) {
        // Any id other than PLUG_1 reads as plug 2's amount.
        return id.equals(PLUG_1) ? plug1Amount : plug2Amount;
    }

    @Override
    public void setProperty(String id, int value) {
        if (id.equals(PLUG_1)) {
            plug1Amount = PROPERTIES.get(0).clamp(value);
        } else if (id.equals(PLUG_2)) {
            plug2Amount = PROPERTIES.get(1).clamp(value);
        }
        // Runs even for an unknown id, which changes nothing but still triggers a re-evaluation.
        markStateChanged();
        requestEvaluation();
    }

    // ---------------------------------------------------------------- status & persistence

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.fe_output", feUsageWatts, remainingWatts()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Plug1", plug1Amount);
        tag.putInt("Plug2", plug2Amount);
        tag.putInt("FeUsage", feUsageWatts);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Plug1")) plug1Amount = tag.getInt("Plug1");
        if (tag.contains("Plug2")) plug2Amount = tag.getInt("Plug2");
        feUsageWatts = tag.getInt("FeUsage");
    }
}
