// Stand-in for Minecraft's CropBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wheat-like crop: grows on farmland by random ticks (faster when moist); ripe at max age. */
public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    protected IntegerProperty getAgeProperty() { return AGE; }
    public int getMaxAge() { return 7; }
    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
    public final boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }

    /** The seed (replant) item; the product of a ripe wheat crop is wheat, for the others the seed itself. */
    protected ItemLike getBaseSeedId() { return Items.WHEAT_SEEDS; }
    protected ItemLike getProduct() { return Items.WHEAT; }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Block.box(0, 0, 0, 16, 2 + 2 * getAge(state), 16);
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return !isMaxAge(state); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (isMaxAge(state)) return;
        BlockState soil = level.getBlockState(pos.below());
        // Real crops need a light level of at least 9 to grow and sum their speed over the 3x3
        // farmland beneath, cut when like crops stand in rows; this stub reads only the block
        // below and ignores light.
        float speed = soil.getBlock() instanceof FarmBlock ? (soil.getValue(FarmBlock.MOISTURE) > 0 ? 3 : 1) : 0.5f;
        if (random.nextInt((int) (25f / speed) + 1) == 0) level.setBlock(pos, getStateForAge(getAge(state) + 1), UPDATE_CLIENTS);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // This is only the farmland check; the real crop also needs enough light or open sky to
        // stay.
        return level.getBlockState(pos.below()).getBlock() instanceof FarmBlock;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return direction == Direction.DOWN && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        boolean ripe = isMaxAge(state);
        if (getProduct() != getBaseSeedId()) {
            if (ripe) out.add(new ItemStack(getProduct()));
            out.add(new ItemStack(getBaseSeedId(), 1 + (ripe ? random.nextInt(3) : 0)));
        } else {
            out.add(new ItemStack(getBaseSeedId(), ripe ? 2 + random.nextInt(3) : 1));
        }
        return out;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) { return new ItemStack(getBaseSeedId()); }
}
