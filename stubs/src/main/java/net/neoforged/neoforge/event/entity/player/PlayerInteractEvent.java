// Stand-in for NeoForge's PlayerInteractEvent: not the real host.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public BlockPos getPos() {
        return pos;
    }

    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    public Level getLevel() {
        return getEntity().level();
    }

    /** Posted before a player uses a block; when cancelled the use does not happen and the result is returned. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * Unlike NeoForge, this stub has no separate switches for using the block and using the
         * item; cancelling is the only control.
         */
        private final BlockHitResult hit;
        private InteractionResult result = InteractionResult.PASS;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
            super(player, hand, pos);
            this.hit = hit;
        }

        public BlockHitResult getHitVec() {
            return hit;
        }

        public void setCancellationResult(InteractionResult result) {
            this.result = result;
        }

        public InteractionResult getCancellationResult() {
            return result;
        }
    }
}
