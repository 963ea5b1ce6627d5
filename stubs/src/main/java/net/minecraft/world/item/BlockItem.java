// Stand-in for Minecraft's BlockItem: not the real host.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() { return block; }

    @Override public String getDescriptionId() { return block.getDescriptionId(); }

    @Override
    public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    /** Asks the block for its placement state, sets it if it can stay there, then runs setPlacedBy; one item used unless creative. */
    public InteractionResult place(BlockPlaceContext ctx) {
        if (!ctx.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(ctx);
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // Checks only canSurvive; Minecraft also refuses a state whose shape would collide with
        // entities.
        if (state == null || !state.canSurvive(level, pos) || !placeBlock(ctx, state)) return InteractionResult.FAIL;
        Player player = ctx.getPlayer();
        ItemStack stack = ctx.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(block)) block.setPlacedBy(level, pos, placed, player, stack);
        // No place sound or game event here, both of which Minecraft's place emits.
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected boolean placeBlock(BlockPlaceContext ctx, BlockState state) {
        return ctx.getLevel().setBlock(ctx.getClickedPos(), state, 11);
    }
}
