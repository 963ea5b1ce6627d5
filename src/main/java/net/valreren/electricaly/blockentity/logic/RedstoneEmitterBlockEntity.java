/*
 * Turns electrical input into a redstone level held in signal, while forwarding power through
 * passthrough(USAGE) and reporting a usage of USAGE while powered(USAGE) holds. onInputsChanged
 * derives the level either from the fixed strength or from the input watts divided by
 * wattsPerLevel, then notifies surrounding blocks when the level changes. setProperty reruns that
 * method so a new setting takes effect at once. Strength, wattsPerLevel and signal are all saved.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

public class RedstoneEmitterBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 1;

    public static final DeviceProperty STRENGTH = new DeviceProperty("strength", 1, 15, "");
    public static final DeviceProperty WATTS_PER_LEVEL =
            new DeviceProperty("watts_per_level", 0, 100, "W");

    private int strength = 15;

    /** W per redstone level; 0 emits a flat {@link #strength} whenever fed. */
    private int wattsPerLevel;

    /** Redstone level currently emitted. Persisted. */
    private int signal;

    public RedstoneEmitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REDSTONE_EMITTER.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }
    public int signal() { return signal; }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        int in = in("power_in");
        // Unpowered gives 0. With wattsPerLevel set, the level is in / wattsPerLevel kept within
        // 1..15; at 10 W per level, 45 W gives 4, 5 W gives 1 and 400 W gives 15. With
        // wattsPerLevel 0 the fixed strength is used, which also avoids a division by zero.
        int now = !on ? 0
                : wattsPerLevel > 0 ? Math.max(1, Math.min(15, in / wattsPerLevel)) : strength;
        boolean changed = now != signal;
        signal = now;
        setPoweredFlag(on);
        // Neighbour updates and saving happen only on the server and only on a change, so an
        // unchanged level costs nothing.
        if (changed && level != null && !level.isClientSide) {
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            // Besides its own neighbours, the neighbours of each adjacent position are updated, so
            // blocks two steps away are also notified.
            for (Direction d : Direction.values())
                level.updateNeighborsAt(worldPosition.relative(d), getBlockState().getBlock());
            markStateChanged();
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(STRENGTH, WATTS_PER_LEVEL); }
    /**
     * Any id other than watts_per_level maps to strength.
     */
    @Override public int getProperty(String id) { return id.equals("watts_per_level") ? wattsPerLevel : strength; }
    @Override
    public void setProperty(String id, int value) {
        if (id.equals("watts_per_level")) wattsPerLevel = WATTS_PER_LEVEL.clamp(value);
        else strength = STRENGTH.clamp(value);
        markStateChanged();
        // Calling onInputsChanged directly recomputes signal with the new setting instead of
        // waiting for the next input change.
        onInputsChanged();
    }
    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.redstone_emitting", signal));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Strength", strength);
        tag.putInt("WattsPerLevel", wattsPerLevel);
        tag.putInt("Signal", signal);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Strength tag falls back to 15, while missing WattsPerLevel and Signal tags
        // read as 0, meaning flat mode and no emitted level.
        strength = tag.contains("Strength") ? tag.getInt("Strength") : 15;
        wattsPerLevel = tag.getInt("WattsPerLevel");
        signal = tag.getInt("Signal");
    }
}
