/*
 * Samples once a second whether the space above the block sees the sky, whether it is day, and
 * whether it rains or thunders. It caches these as flags that drive the DAY, RAIN and STORM
 * outputs, while power_out carries passthrough(USAGE). Any flag change marks the state changed and
 * requests evaluation. The flags are saved with the block and also feed the status lines.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** What the block lets through, and the weather above its sky-exposed top. */
public class WeatherStationBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 1;
    public static final String DAY = "day";
    public static final String RAIN = "rain";
    public static final String STORM = "storm";

    private boolean day;
    private boolean rain;
    private boolean storm;
    private boolean sky;

    public WeatherStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WEATHER_STATION.get(), pos, state, List.of(
            SlotDef.in("power_in"), SlotDef.out("power_out"),
            SlotDef.out(DAY), SlotDef.out(RAIN), SlotDef.out(STORM)));
    }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void serverTick() {
        // Game time is shared across the level, so every station samples on the same ticks.
        if (level.getGameTime() % 20 != 0) return; // weather changes slowly; sample once a second
        boolean nowSky = level.canSeeSky(worldPosition.above());
        boolean nowDay = level.isDay();
        // Rain needs sky access and storm needs rain, so storm implies rain and rain implies sky.
        // Day is reported even under a roof.
        boolean nowRain = nowSky && level.isRaining();
        boolean nowStorm = nowRain && level.isThundering();
        // sky is tracked on its own, so losing sky access in clear weather still refreshes the
        // no-sky status line.
        if (nowSky != sky || nowDay != day || nowRain != rain || nowStorm != storm) {
            sky = nowSky;
            day = nowDay;
            rain = nowRain;
            storm = nowStorm;
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        boolean on = powered(USAGE);
        out("power_out", passthrough(USAGE));
        // Each signal is 0 while the device is unpowered, whatever the weather.
        out(DAY, on && day ? 1 : 0);
        out(RAIN, on && rain ? 1 : 0);
        out(STORM, on && storm ? 1 : 0);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (!sky) lines.add(Component.translatable("status.electricaly.no_sky"));
        lines.add(Component.translatable(day ? "status.electricaly.weather_day" : "status.electricaly.weather_night"));
        // Storm is checked first, since a storm also sets rain.
        lines.add(Component.translatable(storm ? "status.electricaly.weather_storm"
            : rain ? "status.electricaly.weather_rain" : "status.electricaly.weather_clear"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Day", day);
        tag.putBoolean("Rain", rain);
        tag.putBoolean("Storm", storm);
        tag.putBoolean("Sky", sky);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        day = tag.getBoolean("Day");
        rain = tag.getBoolean("Rain");
        storm = tag.getBoolean("Storm");
        sky = tag.getBoolean("Sky");
    }
}
