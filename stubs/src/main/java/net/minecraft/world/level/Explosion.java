// Stand-in for Minecraft's Explosion: not the real host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean breaksBlocks;
    /**
     * Starts empty and Level.explode fills it; the host's Explosion gathers these positions in its
     * own explode method.
     */
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, Vec3 center, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    public Vec3 center() { return center; }
    public float radius() { return radius; }
    public boolean breaksBlocks() { return breaksBlocks; }
    /** The positions this explosion will break; listeners may edit the list. */
    public List<BlockPos> getToBlow() { return toBlow; }
    public Level level() { return level; }
}
