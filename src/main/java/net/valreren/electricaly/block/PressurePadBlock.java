package net.valreren.electricaly.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.electricaly.blockentity.input.PressurePadBlockEntity;

/** A one-pixel floor plate; its block entity watches for anyone standing on it. */
public class PressurePadBlock extends PoweredDeviceBlock {

    public PressurePadBlock(BlockBehaviour.Properties properties) {
        // 14 by 14 pixels and one pixel high, inset one pixel from each edge.
        super(properties, PressurePadBlockEntity::new, true, ShapeUtil.box(1, 0, 1, 15, 1, 15));
    }

}
