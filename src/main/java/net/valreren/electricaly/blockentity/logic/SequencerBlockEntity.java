/*
 * Routes power to one of four outputs at a time, like a step switch. Each rising edge on the step
 * input moves the active output forward, wrapping after the fourth, and adds to a running step
 * count. A rising edge on reset returns to the first output. When the active output changes, the
 * block clicks, marks its state changed and asks for re-evaluation, and computeOutputs then sends
 * all of power_in to the active output and 0 to the rest.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

public class SequencerBlockEntity extends DeviceBlockEntity {

    public static final String STEP = "step";
    /**
     * Order of these ids is the stepping order; its length sets the wrap point.
     */
    public static final String[] OUTS = {
            SlotDef.out(1), SlotDef.out(2), SlotDef.out(3), SlotDef.out(4)};

    private int active;   // 0-based active output
    /**
     * Total step edges seen, shown in status and saved; the reset input leaves it alone.
     */
    private int steps;

    public SequencerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEQUENCER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in(STEP), SlotDef.in("reset"),
                SlotDef.out(OUTS[0], "seq_1"), SlotDef.out(OUTS[1], "seq_2"),
                SlotDef.out(OUTS[2], "seq_3"), SlotDef.out(OUTS[3], "seq_4")));
    }

    public int active() {
        return active;
    }

    @Override
    protected void onInputsChanged() {
        int before = active;
        if (rose(STEP)) {
            // Wraps from the last output back to the first, e.g. active 3 becomes 0.
            active = (active + 1) % OUTS.length;
            steps++;
        }
        // Reset is checked after step, so if both rise in the same update the result is output 0.
        if (rose("reset")) {
            active = 0;
        }
        // Sound, saving and re-evaluation happen only when the active index really moved.
        if (active != before) {
            level.playSound(null, worldPosition, SoundEvents.COMPARATOR_CLICK, SoundSource.BLOCKS, 0.5f, 1.3f);
            markStateChanged();
            requestEvaluation();
        }
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        for (int i = 0; i < OUTS.length; i++) {
            out(OUTS[i], i == active ? in : 0);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Shown 1-based, so active 0 appears as output 1.
        lines.add(Component.translatable("status.electricaly.sequencer", active + 1, steps));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Active", active);
        tag.putInt("Steps", steps);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // floorMod keeps a restored index within 0..3 even for bad saved values, e.g. -1 becomes 3
        // and 5 becomes 1.
        active = Math.floorMod(tag.getInt("Active"), OUTS.length);
        steps = tag.getInt("Steps");
    }
}
