// Stand-in for Minecraft's LiquidBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Water or lava. LEVEL 0 is a source, 1-7 flowing (amount 8-level), 8+ falling. On each scheduled tick a flowing
 * block recomputes its amount from its neighbours (vanishing without a feed), then the fluid falls if it can,
 * otherwise spreads sideways one step weaker.
 */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    protected final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        if (level == 0) return fluid.defaultFluidState();
        return fluid.getFlowing().getFlowing(level >= 8 ? 8 : 8 - level, level >= 8);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.empty(); }

    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) { return List.of(); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // No lava-water check comes before scheduling; the real block turns lava touching water
        // into obsidian or cobblestone here.
        level.scheduleTick(pos, this, fluid.getTickDelay());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {
        level.scheduleTick(pos, this, fluid.getTickDelay());
    }

    /**
     * The real drop-off depends on the fluid and dimension (lava gives 1 in ultrawarm dimensions),
     * not on the tick delay.
     */
    private int dropOff() { return fluid.getTickDelay() > 5 ? 2 : 1; }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        FluidState fs = state.getFluidState();
        if (!fs.isSource()) {
            FluidState next = fedState(level, pos);
            // A new source is never formed: real water between two sources over solid ground
            // becomes a source.
            if (next.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_ALL);
                return;
            }
            if (next != fs) {
                level.setBlock(pos, next.createLegacyBlock(), UPDATE_ALL);
                fs = next;
            }
        }
        BlockPos below = pos.below();
        if (canFlowInto(level, below, 8)) level.setBlock(below, fluid.getFlowing().getFlowing(8, true).createLegacyBlock(), UPDATE_ALL);
        if (!spreadsSideways(level, pos, fs)) return;
        int amount = (fs.isFalling() ? 8 : fs.getAmount()) - dropOff();
        if (amount <= 0) return;
        // Real flowing fluid prefers the sides that lead to the nearest drop; this spreads evenly
        // to all four sides.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(d);
            if (canFlowInto(level, side, amount)) level.setBlock(side, fluid.getFlowing().getFlowing(amount, false).createLegacyBlock(), UPDATE_ALL);
        }
    }

    /** What a non-source block holds given its feeders: falling from above, else the strongest side minus the drop-off. */
    private FluidState fedState(Level level, BlockPos pos) {
        if (level.getFluidState(pos.above()).getType().isSame(fluid)) return fluid.getFlowing().getFlowing(8, true);
        int best = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            FluidState n = level.getFluidState(pos.relative(d));
            if (!n.getType().isSame(fluid)) continue;
            if (spreadsSideways(level, pos.relative(d), n)) best = Math.max(best, (n.isSource() || n.isFalling() ? 8 : n.getAmount()) - dropOff());
        }
        return best <= 0 ? net.minecraft.world.level.material.Fluids.EMPTY.defaultFluidState() : fluid.getFlowing().getFlowing(best, false);
    }

    /** Fluid spreads sideways only where it cannot fall; flowing fluid also not over the same fluid. */
    private boolean spreadsSideways(Level level, BlockPos pos, FluidState fs) {
        BlockPos below = pos.below();
        return !canFlowInto(level, below, 8) && (fs.isSource() || !level.getFluidState(below).getType().isSame(fluid));
    }

    /** Air or a weaker flow of the same fluid; other blocks and fluids stop it. */
    private boolean canFlowInto(Level level, BlockPos pos, int amount) {
        BlockState s = level.getBlockState(pos);
        FluidState f = s.getFluidState();
        if (f.getType().isSame(fluid)) return !f.isSource() && !f.isFalling() && f.getAmount() < amount;
        return f.isEmpty() && (s.isAir() || s.canBeReplaced() && !s.blocksMotion());
    }
}
