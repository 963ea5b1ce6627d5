// Stand-in for Minecraft's BlockRenderDispatcher: not the real host.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block models are pictures only: nothing to do. */
public class BlockRenderDispatcher {
    /**
     * Draws nothing, unlike Minecraft.
     */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
    }
}
