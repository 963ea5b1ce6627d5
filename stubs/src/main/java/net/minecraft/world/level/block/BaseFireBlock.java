// Stand-in for Minecraft's BaseFireBlock: not the real host.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) { super(properties); }

    /**
     * Always gives plain fire's default state, unlike Minecraft, which picks soul fire on a
     * soul-fire base.
     */
    public static BlockState getState(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && getState(level, pos).canSurvive(level, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.empty(); }

    @Override
    protected List<ItemStack> drops(BlockState state, RandomSource random) { return List.of(); }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only sets the entity alight; Minecraft's fire also deals fire damage here.
        entity.igniteForSeconds(8f);
    }
}
