/*
 * Samples the light level just above the block once a second on the server and reports, through
 * the BRIGHT and DARK outputs, whether it is at or above an adjustable threshold, while power_out
 * carries passthrough(USAGE). serverTick caches light and bright. On any change it mirrors bright
 * into the block's POWERED property and requests evaluation. computeOutputs reads only the cached
 * flag, so outputs move only after a sample.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** What the block lets through, and whether light is at or above a set threshold. */
public class LightSensorBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 1;
    public static final String BRIGHT = "bright";
    public static final String DARK = "dark";

    /**
     * The device's only adjustable setting, built with bounds 0 and 15 to cover light levels.
     */
    public static final DeviceProperty THRESHOLD = new DeviceProperty("light_threshold", 0, 15, "");

    private int threshold = 7;
    private int light;
    private boolean bright;

    public LightSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIGHT_SENSOR.get(), pos, state, List.of(
            SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out(BRIGHT), SlotDef.out(DARK)));
    }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void serverTick() {
        if (level.getGameTime() % 20 != 0) return; // light changes slowly; sample once a second
        int now = level.getMaxLocalRawBrightness(worldPosition.above());
        // Example: with threshold 7, a reading of 7 counts as bright and 6 as dark.
        boolean nowBright = now >= threshold;
        // light is compared as well as bright, so a change that stays on one side of the threshold
        // still refreshes the status text.
        if (now != light || nowBright != bright) {
            light = now;
            bright = nowBright;
            BlockState state = getBlockState();
            if (state.hasProperty(BlockStateProperties.POWERED)
                    && state.getValue(BlockStateProperties.POWERED) != bright) {
                // Flag 3 updates neighbours and sends the change to clients. The check above skips
                // the update when POWERED already matches.
                level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, bright), 3);
            }
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        boolean on = powered(USAGE);
        out("power_out", passthrough(USAGE));
        // Both signals are 0 while the device is unpowered, so at most one of BRIGHT and DARK is
        // 1.
        out(BRIGHT, on && bright ? 1 : 0);
        out(DARK, on && !bright ? 1 : 0);
    }

    @Override public List<DeviceProperty> getProperties() { return List.of(THRESHOLD); }
    @Override public int getProperty(String id) { return threshold; }
    @Override public void setProperty(String id, int value) {
        // bright is not recomputed here, so a new threshold takes effect at the next once-a-second
        // sample.
        threshold = THRESHOLD.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.light_level", light, threshold));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Threshold", threshold);
        tag.putInt("Light", light);
        tag.putBoolean("Bright", bright);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Falls back to the same default of 7 as the field when the tag has no threshold.
        threshold = tag.contains("Threshold") ? tag.getInt("Threshold") : 7;
        light = tag.getInt("Light");
        bright = tag.getBoolean("Bright");
    }
}
