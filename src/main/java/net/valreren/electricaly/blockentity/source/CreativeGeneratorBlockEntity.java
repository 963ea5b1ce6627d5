/*
 * Supplies a fixed, configured power on three separate output ports, and each port carries the
 * full amount rather than a share of it. The class adds no inputs and no stored state, and it
 * overrides only computeOutputs.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Kreatív áramforrás: a {@link Config#CREATIVE_GENERATOR_OUTPUT} értékét adja
 * <em>három külön porton</em>, mindegyiken a teljes teljesítménnyel.
 */
public class CreativeGeneratorBlockEntity extends DeviceBlockEntity {

    public static final String OUT_1 = "power_out_1";
    public static final String OUT_2 = "power_out_2";
    public static final String OUT_3 = "power_out_3";

    public CreativeGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CREATIVE_GENERATOR.get(), pos, state, List.of(
                SlotDef.out(OUT_1), SlotDef.out(OUT_2), SlotDef.out(OUT_3)));
    }

    @Override
    public void computeOutputs() {
        // The config is read on every output computation, so a changed value applies at the next
        // evaluation; with 100 W configured, the three ports together offer 300 W.
        int w = Config.CREATIVE_GENERATOR_OUTPUT.get();
        out(OUT_1, w);
        out(OUT_2, w);
        out(OUT_3, w);
    }
}
