/*
 * Turns sky light, sun height and weather into a sunlight percentage and scales the configured
 * maximum by it. serverTick recomputes this once every 20 ticks, on a tick offset by the block
 * position. Only when the production or the percentage changes does it mark state and request that
 * computeOutputs publish the new value.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Napelem: a kimenet a {@link Config#SOLAR_MAX} és a napfény-százalék szorzata.
 * Az értéket 20 tickenként számolja újra.
 */
public class SolarPanelBlockEntity extends DeviceBlockEntity {
    private int production;
    private int sunlightPercent;

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOLAR_PANEL.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    @Override
    public void serverTick() {
        // Adding the position hash spreads panels across different ticks. A negative sum gives
        // remainders from -19 to 0, which still hits 0 once every 20 ticks.
        if ((level.getGameTime() + worldPosition.hashCode()) % 20 != 0) return;
        int percent = sunlightPercent();
        // For example, with a maximum of 120 and 14 percent sunlight, 1680 / 100 = 16.8 rounds to
        // 17.
        int p = Math.round(Config.SOLAR_MAX.get() * percent / 100f);
        if (p != production || percent != sunlightPercent) {
            production = p;
            sunlightPercent = percent;
            markStateChanged();
            requestEvaluation();
        }
    }

    /** 0-100: az égbolt-fény, a nap magassága és az időjárás alapján. */
    private int sunlightPercent() {
        if (!level.dimensionType().hasSkyLight()) return 0;
        BlockPos above = worldPosition.above();
        int sky = level.getBrightness(LightLayer.SKY, above);
        if (sky <= 0) return 0;
        // This is the cosine of the day fraction taken as a full turn: it is 1 at fraction 0 and
        // non-positive between a quarter and three quarters.
        double elevation = Math.cos(level.getTimeOfDay(1.0f) * Math.PI * 2.0);
        if (elevation <= 0) return 0;   // a nap a horizont alatt van
        // Full rain and full thunder leave 1 - 0.65 - 0.20 = 0.15. For example, with sky light 12,
        // elevation 0.5 and full rain, the result is 0.5 × 0.8 × 0.35 = 0.14, or 14%.
        double weather = 1.0 - 0.65 * level.getRainLevel(1.0f) - 0.20 * level.getThunderLevel(1.0f);
        double factor = elevation * (sky / 15.0) * Math.max(0.05, weather);
        return (int) Math.round(Math.max(0.0, Math.min(1.0, factor)) * 100.0);
    }

    @Override
    public void computeOutputs() {
        out("power_out", production);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.sunlight", sunlightPercent));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Production", production);
        tag.putInt("Sunlight", sunlightPercent);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        production = tag.getInt("Production");
        sunlightPercent = tag.getInt("Sunlight");
    }
}
