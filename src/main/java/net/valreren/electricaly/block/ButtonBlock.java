package net.valreren.electricaly.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.electricaly.blockentity.input.ButtonBlockEntity;

/** A small push button; pressing it is handled by its block entity. */
public class ButtonBlock extends PoweredWallDeviceBlock {

    public ButtonBlock(BlockBehaviour.Properties properties) {
        // Pressing is left to ButtonBlockEntity; this block adds no use handling of its own.
        super(properties, ButtonBlockEntity::new, 5, 2, 6, 11, 10);
    }

}
