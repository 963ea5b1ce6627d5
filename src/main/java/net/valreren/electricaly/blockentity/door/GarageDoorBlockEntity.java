package net.valreren.electricaly.blockentity.door;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.api.SlotHandle;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.MultiblockMaster;
import net.valreren.electricaly.block.ShapeUtil;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * The multiblock garage door: one 6-wide × 4-high bay. The master sits in the bottom row and the
 * parts fill the rest of the frame; opening lifts the panel out of the opening into the drum.
 * The open state lives in the block state: a rising edge on {@code open}/{@code close}/{@code toggle}
 * (or a click) drives it. Inputs sit as slot handles on the left jamb, outputs on the right.
 */
public class GarageDoorBlockEntity extends LockableDoorBlockEntity implements MultiblockMaster {

    /**
     * Offsets run from LEFT to RIGHT across the bay, so LEFT..RIGHT inclusive gives WIDTH columns:
     * -2..3 is six, with the master at offset 0.
     */
    public static final int WIDTH = 6, HEIGHT = 4, LEFT = -2, RIGHT = 3;
    /**
     * At one step of 1/40 per tick, a full open or close takes 40 client ticks, which is about two
     * seconds.
     */
    private static final int ANIMATION_TICKS = 40;

    /**
     * Shapes are in sixteenths of a block; NS variants span x and sit thin in z, while EW variants
     * mirror that for doors facing east or west.
     */
    private static final VoxelShape RAIL_NS = ShapeUtil.box(0, 0, 6, 16, 2, 10);
    private static final VoxelShape RAIL_EW = ShapeUtil.box(6, 0, 0, 10, 2, 16);
    private static final VoxelShape DRUM_NS = ShapeUtil.box(0, 10, 4, 16, 16, 12);
    private static final VoxelShape DRUM_EW = ShapeUtil.box(4, 10, 0, 12, 16, 16);
    private static final VoxelShape PANEL_NS = ShapeUtil.box(0, 0, 6, 16, 16, 10);
    private static final VoxelShape PANEL_EW = ShapeUtil.box(6, 0, 0, 10, 16, 16);

    /** Animation progress (0 closed → 1 open). */
    public float progress, progressPrev;

    public GarageDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GARAGE_DOOR.get(), pos, state);
    }

    public Direction facing() {
        BlockState st = getBlockState();
        return st.hasProperty(DeviceBlock.FACING) ? st.getValue(DeviceBlock.FACING) : Direction.NORTH;
    }

    @Override
    public boolean isOpen() {
        BlockState st = getBlockState();
        return st.hasProperty(BlockStateProperties.OPEN) && st.getValue(BlockStateProperties.OPEN);
    }

    @Override
    public void setOpen(boolean open) {
        BlockState st = getBlockState();
        // Returning when the state already matches keeps repeated open or close pulses from
        // replaying the sound and game event or forcing a resync.
        if (!st.hasProperty(BlockStateProperties.OPEN) || st.getValue(BlockStateProperties.OPEN) == open) return;
        // Flag 3 both notifies neighbours and sends the new state to clients, which the client
        // animation reads through isOpen().
        level.setBlock(worldPosition, st.setValue(BlockStateProperties.OPEN, open), 3);
        level.playSound(null, worldPosition, open ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT,
                SoundSource.BLOCKS, 0.8f, 0.6f);
        level.gameEvent(null, open ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, worldPosition);
        onOpenStateChanged();
    }

    @Override
    public void clientTick() {
        progressPrev = progress;
        // The client eases toward the block state rather than snapping, so progressPrev is kept so
        // rendering can interpolate between ticks.
        float target = isOpen() ? 1f : 0f;
        float rate = 1f / ANIMATION_TICKS;
        // The clamp to target keeps progress exactly at 0 or 1 and stops it overshooting and
        // oscillating around the end point.
        if (progress < target) progress = Math.min(target, progress + rate);
        else if (progress > target) progress = Math.max(target, progress - rate);
    }

    @Override
    public List<SlotHandle> getSlotHandles(BlockPos hitPos, Direction face) {
        Direction f = facing();
        // clockwise of facing is the bay's +offset direction, the same axis positions() uses, so
        // handle planes line up with the frame.
        Vec3 right = Vec3.atLowerCornerOf(f.getClockWise().getNormal());   // +x across the bay
        Vec3 out = Vec3.atLowerCornerOf(f.getNormal());
        Vec3 base = new Vec3(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5);
        List<SlotHandle> out_ = new ArrayList<>();
        List<SlotDef> ins = new ArrayList<>(), outs = new ArrayList<>();
        for (SlotDef d : slots) (d.isInput() ? ins : outs).add(d);
        // Jamb planes sit just outside the outer columns: -2.56 and 3.56 along the right axis from
        // the master's centre.
        double leftX = LEFT - 0.56, rightX = RIGHT + 0.56;   // handle planes flanking the bay
        for (int i = 0; i < ins.size(); i++) {               // power + open/close/toggle on the left jamb
            // Handles are spread evenly over 0.4 to 3.6 blocks of height; with 4 inputs they sit
            // at 0.8, 1.6, 2.4 and 3.2.
            double y = 0.4 + 3.2 * (i + 0.5) / ins.size();
            // The -0.2 step along the facing pulls each handle slightly toward the back side of
            // the frame.
            out_.add(new SlotHandle(ins.get(i), base.add(right.scale(leftX)).add(out.scale(-0.2)).add(0, y, 0)));
        }
        for (int i = 0; i < outs.size(); i++) {              // power-out + door-state on the right jamb
            double y = 0.4 + 3.2 * (i + 0.5) / outs.size();
            out_.add(new SlotHandle(outs.get(i), base.add(right.scale(rightX)).add(out.scale(-0.2)).add(0, y, 0)));
        }
        return out_;
    }

    @Override public List<BlockPos> partPositions() {
        // positions() includes offset 0 at row 0, which is the master's own position.
        List<BlockPos> list = GarageDoorBlockEntity.positions(worldPosition, facing());
        list.remove(worldPosition);   // the master itself is not one of its parts
        return list;
    }

    private boolean northSouth() { return facing().getAxis() == Direction.Axis.Z; }

    @Override
    public VoxelShape partShape(BlockPos pos, CollisionContext ctx) {
        boolean ns = northSouth();
        // Row 0 is the master's row; row HEIGHT-1, which is 3, is the top row holding the drum.
        int row = pos.getY() - worldPosition.getY();
        if (!isOpen()) return ns ? PANEL_NS : PANEL_EW;       // closed: a solid wall across the bay
        if (row == HEIGHT - 1) return ns ? DRUM_NS : DRUM_EW; // open: just the drum, lifting the panel
        if (row == 0) return ns ? RAIL_NS : RAIL_EW;
        return Shapes.empty();                                // open jamb opening — walk through
    }

    @Override
    public VoxelShape partCollisionShape(BlockPos pos, CollisionContext ctx) {
        int row = pos.getY() - worldPosition.getY();
        // Closed, collision matches the outline; open, the bottom rail keeps an outline for
        // targeting but is no obstacle.
        if (!isOpen()) return partShape(pos, ctx);
        return row == HEIGHT - 1 ? partShape(pos, ctx) : Shapes.empty();  // only the drum blocks when open
    }

    /** The master uses the same shapes as a part in its row. */
    public VoxelShape masterShape() { return partShape(worldPosition, CollisionContext.empty()); }
    public VoxelShape masterCollisionShape() { return partCollisionShape(worldPosition, CollisionContext.empty()); }

    /** Wide, tall render region so the frame and lifted panel draw. */
    public AABB renderBounds() {
        // Inflating by RIGHT+1 on both horizontal axes covers the offsets -2..3 on either facing,
        // and the upward expansion covers all four rows.
        return new AABB(worldPosition).inflate(RIGHT + 1, 0, RIGHT + 1).expandTowards(0, HEIGHT, 0);
    }

    /** The bay's footprint, row by row from the bottom, left to right across the door frame. */
    public static List<BlockPos> positions(BlockPos master, Direction f) {
        // Iteration order is bottom row first, then left to right, so index = y * WIDTH + (off -
        // LEFT).
        Direction right = f.getClockWise();
        List<BlockPos> list = new ArrayList<>();
        for (int y = 0; y < HEIGHT; y++)
            for (int off = LEFT; off <= RIGHT; off++)
                list.add(master.relative(right, off).above(y));
        return list;
    }
}
