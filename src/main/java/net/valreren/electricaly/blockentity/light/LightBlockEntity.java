/*
 * Drives the on/off look and the power draw of a light device from its power input. Steady lights
 * follow power directly in onInputsChanged. Flashers and sirens leave the lit state to serverTick,
 * which counts a phase while powered and toggles lit on fixed multiples of it. Losing power turns
 * any kind off and rewinds the phase. The draw reported is the rated usage only while
 * powered(usage) holds, and power_out carries whatever passthrough yields for that usage.
 */
package net.valreren.electricaly.blockentity.light;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Any light. The light devices share this entity and differ by {@link Kind} and usage.
 * A light is on while it is powered for its own usage; the animations only toggle the
 * {@code lit} block state.
 */
public class LightBlockEntity extends DeviceBlockEntity {

    public enum Kind {
        /** Steady light. */
        STEADY,
        /** Slow on/off pulse. */
        FLASHER,
        /** Faster flash with an alternating tone. */
        SIREN
    }

    private final Kind kind;
    private final int usage;
    /**
     * Calls counted while an animated light is powered; set back to zero on each power loss.
     */
    private int phase;

    public LightBlockEntity(BlockPos pos, BlockState state, Kind kind, int usage) {
        this(ModBlockEntities.LIGHT.get(), pos, state, kind, usage);
    }

    /**
     * Protected so subclasses can register under their own block entity type while reusing the
     * light logic.
     */
    protected LightBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                               Kind kind, int usage) {
        super(type, pos, state, List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
        this.kind = kind;
        this.usage = usage;
    }

    /** Watts this light draws when it has power. */
    public int usage() {
        return usage;
    }

    @Override
    public int getUsage() {
        // Zero unless powered(usage) holds, so an unpowered light reports no draw.
        return powered(usage) ? usage : 0;
    }

    private void setLit(boolean lit) {
        BlockState state = getBlockState();
        if (state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT) != lit) {
            // Written only when the block has a lit property and it differs, so repeated calls
            // cause no block update; flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.LIT, lit),
                    3);
        }
    }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(usage);
        // Animated kinds are only switched off here; when power arrives they stay dark until
        // serverTick reaches a lit phase.
        if (kind == Kind.STEADY || !on) {
            setLit(on);
            phase = 0;
        }
    }

    @Override
    public void serverTick() {
        if (kind == Kind.STEADY || !powered(usage)) return;
        phase++;
        switch (kind) {
            case FLASHER -> {
                // At phase 10, (10/10)%2 is 1, so the light goes off; at phase 20, 2%2 is 0, so it
                // goes on; ten calls each way. After a power loss the phase restarts, so the light
                // comes back on at the twentieth powered call.
                if (phase % 10 == 0) setLit((phase / 10) % 2 == 0);
            }
            case SIREN -> {
                if (phase % 8 == 0) setLit((phase / 8) % 2 == 0);
                if (phase % 20 == 0) {
                    // At phase 20 the quotient 1 is odd, giving pitch 1.35; at phase 40 it gives
                    // 1.0, so the tone alternates every 20 calls.
                    float pitch = (phase / 20) % 2 == 0 ? 1.0F : 1.35F;
                    level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BIT.value(),
                            SoundSource.BLOCKS, 1.5F, pitch);
                }
            }
            default -> { }
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(usage));
    }
}
