// Stand-in for Minecraft's CollisionContext: not the real host.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    static CollisionContext empty() { return EMPTY; }

    /** The entity the shape is asked for, or null. */
    Entity entity();
}
