package net.valreren.electricaly.blockentity.distribution;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.TowerPartBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;
import net.valreren.electricaly.registry.ModBlocks;

/**
 * The head of a tower. It reads the column of tower segments directly below it
 * and checks that the stack is valid: at least two segments, with a tower base
 * underneath.
 *
 * Only a valid tower widens the wire span. A broken one keeps the plain
 * configured span and the head passes nothing through.
 *
 * The structure is rescanned rather than event-driven: a player stacking and
 * breaking segments should not have to re-place the head.
 */
public class TowerHeadBlockEntity extends DeviceBlockEntity {
    /** Number of lines, each with its own in/out pair. */
    public static final int LINES = 3;
    /**
     * A tower needs at least this many segments between head and base to count as complete.
     */
    public static final int MIN_SEGMENTS = 2;
    /**
     * The scan looks at most this many segments plus one more block for the base, so a taller
     * column reads as broken.
     */
    public static final int MAX_SEGMENTS = 16;

    /** Packed and indexed by line so each line keeps its own pair. */
    public static final String[] INS = {
        SlotDef.in(1), SlotDef.in(2), SlotDef.in(3)};
    public static final String[] OUTS = {
        SlotDef.out(1), SlotDef.out(2), SlotDef.out(3)};

    /** Left, centre and right positions of the line handles. */
    private static final double[] OFFSETS = {-1.0, 0.0, 1.0};

    /**
     * Kept in sync by checkStructure and saved, so the span and status survive a reload before the
     * first rescan.
     */
    private int segments;
    private boolean complete;

    public TowerHeadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TOWER_HEAD.get(), pos, state, slots());
    }

    private static List<SlotDef> slots() {
        List<SlotDef> s = new ArrayList<>();
        // All inputs come before all outputs; slot order follows the INS and OUTS arrays, so index
        // i names the same line in both.
        for (int i = 0; i < LINES; i++) s.add(SlotDef.in(INS[i], "line_in_" + (i + 1)));
        for (int i = 0; i < LINES; i++) s.add(SlotDef.out(OUTS[i], "line_out_" + (i + 1)));
        return s;
    }

    public int segments() { return segments; }

    public boolean isComplete() { return complete; }

    @Override
    public void computeOutputs() {
        for (int i = 0; i < LINES; i++) {
            // A broken tower drives every output to 0 rather than passing the input through.
            out(OUTS[i], complete ? in(INS[i]) : 0);
        }
    }

    @Override
    public int maxWireLength() {
        int base = Config.MAX_WIRE_LENGTH.get();
        if (!complete) return base;
        // Capped by the tower limit; for example, base 16 and 4 per segment with 5 segments gives
        // 36, then the min with the cap applies.
        return Math.min(Config.TOWER_MAX_SPAN.get(),
                base + Config.TOWER_SPAN_PER_SEGMENT.get() * segments);
    }

    /**
     * Counts the continuous column of tower segments beneath the head and
     * confirms it sits on a tower base. Any other block ends the scan.
     */
    public void checkStructure() {
        int count = 0;
        boolean baseFound = false;
        BlockPos.MutableBlockPos p = worldPosition.mutable();
        // One step past MAX_SEGMENTS lets a full-height column still reach the block that should
        // be the base.
        for (int i = 0; i < MAX_SEGMENTS + 1; i++) {
            p.move(Direction.DOWN);
            BlockState state = level.getBlockState(p);
            if (state.is(ModBlocks.TOWER_SEGMENT.get())) {
                count++;
                continue;
            }
            // Only the first non-segment block is checked, so a gap of any other block ends the
            // column there.
            baseFound = state.getBlock() instanceof TowerPartBlock part && part.isBase();
            break;
        }

        boolean nowComplete = baseFound && count >= MIN_SEGMENTS;
        // Only a real change marks state and re-evaluates, so the periodic rescan costs nothing on
        // a stable tower.
        if (count != segments || nowComplete != complete) {
            segments = count;
            complete = nowComplete;
            markStateChanged();
            // The wire span and the passed-through lines depend on this, so re-evaluate.
            requestEvaluation();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The scan runs on the server only.
        if (level != null && !level.isClientSide()) checkStructure();
    }

    @Override
    public void serverTick() {
        // Once a second is plenty.
        if (level.getGameTime() % 20L == 0L) checkStructure();
    }

    private Direction facing() {
        BlockState state = getBlockState();
        // Falls back to north when the state carries no facing property.
        return state.hasProperty(DeviceBlock.FACING)
                ? state.getValue(DeviceBlock.FACING) : Direction.NORTH;
    }

    @Override
    public List<SlotHandle> getSlotHandles(BlockPos clickedPos, Direction clickedFace) {
        Direction rotation = facing();
        Vec3 sideways = Vec3.atLowerCornerOf(rotation.getClockWise().getNormal());
        Vec3 depth = Vec3.atLowerCornerOf(rotation.getNormal());
        Vec3 top = Vec3.atCenterOf(worldPosition).add(0, 0.2, 0);

        List<SlotHandle> out = new ArrayList<>();
        for (int i = 0; i < LINES; i++) {
            // Lines sit 1.25 blocks apart sideways, relative to the facing, so the handles turn
            // with the block.
            Vec3 line = top.add(sideways.scale(OFFSETS[i] * 1.25));
            // Inputs sit 0.3 behind the line centre and outputs 0.3 in front, along the facing.
            out.add(new SlotHandle(getSlot(INS[i]), line.add(depth.scale(-0.3))));
            out.add(new SlotHandle(getSlot(OUTS[i]), line.add(depth.scale(0.3))));
        }
        return out;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        if (complete) {
            lines.add(Component.translatable("status.electricaly.tower_ok",
                    segments, maxWireLength()));
        } else {
            lines.add(Component.translatable("status.electricaly.tower_incomplete",
                    segments, MIN_SEGMENTS));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putInt("Segments", segments);
        tag.putBoolean("Complete", complete);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        segments = tag.getInt("Segments");
        complete = tag.getBoolean("Complete");
    }
}
