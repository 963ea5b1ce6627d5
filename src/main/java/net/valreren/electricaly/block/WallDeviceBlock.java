/*
 * Places a thin device panel against whichever face the player clicked, storing the attachment as
 * FACE plus the horizontal FACING inherited from the superclass. Everything else is derived from
 * that pair: getConnectedDirection turns it into the outward direction, getShape turns the
 * floor-laid box into place, canSurvive inspects the block behind, and updateShape drops the panel
 * to air once that support is gone. FACE must be registered in createBlockStateDefinition before
 * the constructor can give it a default.
 */
package net.valreren.electricaly.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;

/**
 * A panel device fastened to a floor, wall or ceiling like a button, facing away from its
 * support. Its box is {@code x0..x1 × 0..thickness × z0..z1} px as laid on the floor.
 */
public class WallDeviceBlock extends DeviceBlock {

    /**
     * Reuses the vanilla ATTACH_FACE property (FLOOR, WALL, CEILING), the same one buttons and
     * levers use.
     */
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;

    /**
     * Box bounds as laid on the floor: thickness is the height off the support, and x0..x1 and
     * z0..z1 are the footprint; ShapeUtil rotates them for walls and ceilings.
     */
    private final double x0, thickness, z0, x1, z1;

    public WallDeviceBlock(BlockBehaviour.Properties properties,
                           BlockEntityType.BlockEntitySupplier<? extends DeviceBlockEntity> factory,
                           double x0, double thickness, double z0, double x1, double z1) {
        super(properties, factory, true, Shapes.block());
        this.x0 = x0;
        this.thickness = thickness;
        this.z0 = z0;
        this.x1 = x1;
        this.z1 = z1;
        // FLOOR is the default, so a state built without placement context rests on the block
        // below.
        registerDefaultState(defaultBlockState().setValue(FACE, AttachFace.FLOOR));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The parent's properties are added first; FACE must also be present, or the setValue call
        // in the constructor would fail.
        builder.add(FACE);
    }

    /** The direction pointing away from the support: up on a floor, down under a ceiling. */
    public static Direction getConnectedDirection(BlockState state) {
        // The switch covers all three AttachFace values, so every state yields a direction.
        return switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            // On a wall, FACING holds the clicked face, which is the side of the support the panel
            // sits on and therefore also the way it faces out.
            case WALL -> state.getValue(FACING);
        };
    }

    /** Fastens to the clicked face. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction clicked = ctx.getClickedFace();
        // Clicking the top of a block gives FLOOR, clicking the bottom gives CEILING, and clicking
        // any side gives WALL.
        AttachFace face = clicked == Direction.UP ? AttachFace.FLOOR
                : clicked == Direction.DOWN ? AttachFace.CEILING : AttachFace.WALL;
        // On a wall FACING is the clicked face itself; on a floor or ceiling it is the reverse of
        // the player's horizontal look, so the front turns toward the player. For example,
        // clicking the east side gives WALL facing EAST, and clicking a top while looking north
        // gives FLOOR facing SOUTH.
        return defaultBlockState().setValue(FACE, face).setValue(FACING,
                face == AttachFace.WALL ? clicked : ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Passes the box in floor-laid form, with y running from 0 to thickness, and lets
        // ShapeUtil.attached turn it for the current face and facing.
        return ShapeUtil.attached(state.getValue(FACE), state.getValue(FACING), x0, 0, z0, x1, thickness, z1);
    }

    /** Needs a sturdy face behind it, or a container (a storage monitor hangs on a chest). */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction outward = getConnectedDirection(state);
        // The support is one step against the outward direction: below for FLOOR, above for
        // CEILING, and for a wall panel facing EAST, the block to its west.
        BlockPos support = pos.relative(outward.getOpposite());
        // The support must be sturdy on the face pointing at the panel; a block entity
        // implementing Container passes even when that face is not sturdy.
        return level.getBlockState(support).isFaceSturdy(level, support, outward)
                || level.getBlockEntity(support) instanceof Container;
    }

    /** Falls off when its support goes. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update coming from the support's side re-runs the survival check; changes from
        // any other neighbour go straight to the superclass.
        return direction == getConnectedDirection(state).getOpposite() && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

}
