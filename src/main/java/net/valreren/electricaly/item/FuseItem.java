package net.valreren.electricaly.item;

import net.minecraft.world.item.Item;

/**
 * The fuse a fuse box takes. It carries {@code FUSE_RATING} watts and is lost when the box
 * overloads.
 */
public class FuseItem extends Item {

    /**
     * Adds nothing to a plain Item beyond its own type.
     */
    public FuseItem(Properties properties) {
        super(properties);
    }
}
