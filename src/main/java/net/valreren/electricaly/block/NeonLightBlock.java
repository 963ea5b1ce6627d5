/*
 * Neon wall light: a lit wall device whose entities are NeonLightBlockEntity instances.
 */
package net.valreren.electricaly.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.electricaly.blockentity.light.NeonLightBlockEntity;

/** A wall-mounted neon light. */
public class NeonLightBlock extends LitWallDeviceBlock {

    public NeonLightBlock(BlockBehaviour.Properties properties) {
        // Fixed shape arguments, in order x0, thickness, z0, x1, z1.
        super(properties, NeonLightBlockEntity::new, 4, 4, 1, 12, 15);
    }

}
