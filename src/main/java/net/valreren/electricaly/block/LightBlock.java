/*
 * Wall light block whose kind and power usage are fixed per block and captured into each
 * LightBlockEntity it creates.
 */
package net.valreren.electricaly.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.electricaly.blockentity.light.LightBlockEntity;

/** A wall light of a given kind and power usage. */
public class LightBlock extends LitWallDeviceBlock {

    public final LightBlockEntity.Kind kind;
    public final int usage;

    public LightBlock(BlockBehaviour.Properties properties, LightBlockEntity.Kind kind, int usage,
                      double x0, double thickness, double z0, double x1, double z1) {
        // The lambda captures the constructor arguments, so each placed light's entity gets this
        // block's kind and usage.
        super(properties, (pos, state) -> new LightBlockEntity(pos, state, kind, usage),
                x0, thickness, z0, x1, z1);
        this.kind = kind;
        this.usage = usage;
    }

}
