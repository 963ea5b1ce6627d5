package net.valreren.electricaly.blockentity.distribution;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.MultiblockMaster;
import net.valreren.electricaly.block.ShapeUtil;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Pylon: a {@value #HEIGHT}-block multipart mast on a base plinth ({@link #BASE}). It carries four
 * independent lanes, each passing its input 1:1 to its output; the wire handles sit on insulators
 * at the top.
 */
public class PylonBlockEntity extends DeviceBlockEntity implements MultiblockMaster {

    public static final int HEIGHT = 5;

    public static final String[] INS;
    public static final String[] OUTS;
    private static final String[] LABELS = {"a", "b", "c", "d"};

    static {
        INS = new String[LABELS.length];
        OUTS = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            INS[i] = SlotDef.in(i + 1);
            OUTS[i] = SlotDef.out(i + 1);
        }
    }

    /** Insulator offsets sideways from the mast centre, in blocks, one per lane. */
    private static final double[] INSULATOR_OFFSETS = {-1.1, -0.4, 0.4, 1.1};

    private static final VoxelShape MAST = ShapeUtil.box(4, 0, 4, 12, 16, 12);
    private static final VoxelShape BASE = ShapeUtil.or(ShapeUtil.box(1, 0, 1, 15, 3, 15), MAST);

    public PylonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PYLON.get(), pos, state, slots());
    }

    private static List<SlotDef> slots() {
        List<SlotDef> list = new ArrayList<>();
        for (int i = 0; i < INS.length; i++) {
            list.add(SlotDef.in(INS[i], "in_" + LABELS[i]));
        }
        for (int i = 0; i < OUTS.length; i++) {
            list.add(SlotDef.out(OUTS[i], "out_" + LABELS[i])); // 1:1 passthrough, unfused
        }
        return list;
    }

    @Override
    public void computeOutputs() {
        for (int i = 0; i < INS.length; i++) {
            out(OUTS[i], in(INS[i]));
        }
    }

    /** The block state's facing, or NORTH if the state has none. */
    private Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(DeviceBlock.FACING) ? state.getValue(DeviceBlock.FACING) : Direction.NORTH;
    }

    @Override
    public List<SlotHandle> getSlotHandles(BlockPos clickedPos, Direction face) {
        Direction toward = facing();
        // Lanes are spread along the facing's clockwise side, so handle order flips with rotation.
        Vec3 side = Vec3.atLowerCornerOf(toward.getClockWise().getNormal()); // world +x for NORTH
        Vec3 stepForward = Vec3.atLowerCornerOf(toward.getNormal());
        // Handles sit half a block into the top part, not the base block.
        Vec3 top = Vec3.atCenterOf(worldPosition.above(HEIGHT - 1)).add(0, 0.45, 0); // on the insulator disks

        List<SlotHandle> handles = new ArrayList<>();
        for (int i = 0; i < INS.length; i++) {
            Vec3 laneCentre = top.add(side.scale(INSULATOR_OFFSETS[i]));
            // Inputs sit 0.22 blocks behind the lane centre and outputs 0.22 ahead, along the
            // facing.
            handles.add(new SlotHandle(getSlot(INS[i]), laneCentre.add(stepForward.scale(-0.22)))); // behind (in)
            handles.add(new SlotHandle(getSlot(OUTS[i]), laneCentre.add(stepForward.scale(0.22))));  // ahead (out)
        }
        return handles;
    }

    // ---------------------------------------------------------------- multipart

    @Override
    public List<BlockPos> partPositions() {
        List<BlockPos> parts = new ArrayList<>();
        // Starts at 1: the base at worldPosition is the master and uses BASE, not MAST.
        for (int y = 1; y < HEIGHT; y++) {
            parts.add(worldPosition.above(y));
        }
        return parts;
    }

    @Override
    public VoxelShape partShape(BlockPos partPos, CollisionContext context) {
        return MAST;
    }

    /** Shape of the base block: the plinth plus the bottom of the mast. */
    public static VoxelShape baseShape() {
        return BASE;
    }
}
