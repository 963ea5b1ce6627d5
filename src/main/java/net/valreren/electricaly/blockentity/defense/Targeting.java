package net.valreren.electricaly.blockentity.defense;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.entity.DroneEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Turret targeting: an entity is a target when the filter accepts it, it is in range, and a
 * ray from the pivot reaches it without hitting any block with a collision shape.
 */
public final class Targeting {
    /** Clearance from the turret's own pivot (it sits inside its mount). */
    private static final double MUZZLE = 0.7;

    private Targeting() {
    }

    /**
     * @param owner UUID always excluded; creative players are always excluded too.
     */
    public record Filter(boolean hostiles, boolean players, boolean animals, boolean drones, @Nullable UUID owner) {
        /**
         * Drones are checked first, so they bypass the living, alive and visibility checks.
         */
        public boolean accepts(Entity entity) {
            if (entity instanceof DroneEntity) return drones;
            if (!(entity instanceof LivingEntity living) || entity instanceof ArmorStand) return false;
            if (!living.isAlive() || living.isSpectator() || living.isInvisible()) return false;

            if (entity instanceof Player player) {
                // Players need the players flag, must not be in creative, and must not be the
                // owner; a null owner excludes no one.
                return players && !player.isCreative() && (owner == null || !owner.equals(player.getUUID()));
            }
            if (entity instanceof Enemy) return hostiles;
            if (entity instanceof Animal || entity instanceof WaterAnimal || entity instanceof Villager) return animals;
            // Any other living entity counts as hostile.
            return hostiles;
        }

    }

    /** Where a turret aims: eye height, nudged down toward the torso. */
    public static Vec3 aimPoint(Entity entity) {
        return entity instanceof LivingEntity
                ? entity.getEyePosition().subtract(0, entity.getBbHeight() * 0.15, 0)
                : entity.getBoundingBox().getCenter();
    }

    /** True if nothing with collision sits between the pivot and the target. */
    public static boolean canSee(Level level, Vec3 from, Entity entity) {
        Vec3 to = aimPoint(entity);
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // Targets within the muzzle clearance count as visible, since the ray would start past
        // them.
        if (length <= MUZZLE) {
            return true; // already on top of us
        }
        // Start the ray past the muzzle so the turret block itself can't self-occlude.
        Vec3 start = from.add(delta.scale(MUZZLE / length));
        // Only collision shapes block sight; fluids and shapes without collision, such as grass,
        // are ignored.
        return level.clip(new ClipContext(start, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity))
                .getType() == HitResult.Type.MISS;
    }

    /** Nearest filtered + visible entity (plus an extra per-turret predicate), or null. */
    @Nullable
    public static Entity nearest(Level level, Vec3 eye, double range, Filter filter, Predicate<Entity> extra) {
        // The box is a cube, so its corners reach past range; the squared-distance check trims to
        // a sphere.
        AABB box = new AABB(eye, eye).inflate(range);
        List<Entity> candidates = level.getEntities((Entity) null, box, e -> filter.accepts(e) && extra.test(e));
        Entity best = null;
        // Starting at range squared means anything beyond range is never picked; ties go to the
        // later candidate because of <=.
        double bestDist = range * range;
        for (Entity candidate : candidates) {
            double d = aimPoint(candidate).distanceToSqr(eye);
            // The cheap distance test comes first so the raycast only runs for closer candidates.
            if (d <= bestDist && canSee(level, eye, candidate)) {
                best = candidate;
                bestDist = d;
            }
        }
        return best;
    }

    /** Still a valid target this tick (existence, filter, range, line of sight). */
    public static boolean stillValid(Level level, Vec3 eye, double range, Filter filter, @Nullable Entity target) {
        return target != null
                && !target.isRemoved()
                && filter.accepts(target)
                && aimPoint(target).distanceToSqr(eye) <= range * range
                && canSee(level, eye, target);
    }

}
