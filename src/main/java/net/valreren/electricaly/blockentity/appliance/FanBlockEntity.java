/*
 * Drives a powered fan that pushes entities along the direction its block faces, up to a reach
 * setting exposed as a device property. Every 10 game ticks serverTick walks blocks outward and
 * sets blownReach to the number of clear blocks before the first one with a collision shape,
 * syncing clients when it changes. Every powered tick it pushes entities inside a box covering
 * those blocks. Every third game tick it spawns a cloud particle along the stream. Both reach and
 * blownReach are saved.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

public class FanBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 3;

    public static final DeviceProperty REACH = new DeviceProperty("reach", 1, 16, "blocks");

    /**
     * Velocity added per tick along the facing before the per-entity strength factor: a mob gains
     * 0.09 × 0.7 = 0.063 per tick.
     */
    private static final double PUSH = 0.09;

    /**
     * Requested reach in blocks, default 8; blownReach can be lower when blocks are in the way.
     */
    private int reach = 8;

    /** How far the wind actually reaches right now - stops at solid blocks. */
    private int blownReach;

    public FanBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FAN.get(), pos, state, List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        setPoweredFlag(powered(USAGE));
    }

    public Direction facing() {
        BlockState state = getBlockState();
        // Falls back to NORTH when the state lacks FACING.
        return state.hasProperty(DeviceBlock.FACING) ? state.getValue(DeviceBlock.FACING) : Direction.NORTH;
    }

    public int blownReach() {
        return blownReach;
    }

    @Override
    public void serverTick() {
        // Unpowered fans skip the scan too, so blownReach keeps its last value until power
        // returns.
        if (!powered(USAGE)) {
            return;
        }
        Direction dir = facing();

        if (level.getGameTime() % 10 == 0) {
            int reached = 0;
            BlockPos.MutableBlockPos cursor = worldPosition.mutable();
            // With reach 8 and a solid block 4 blocks ahead, reached ends at 3; a solid block
            // directly in front gives 0 and stops all pushing.
            for (int i = 1; i <= reach; i++) {
                cursor.move(dir);
                if (!level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                    break;
                }
                reached = i;
            }
            // Clients are synced only when the measured reach changes, not on every scan.
            if (reached != blownReach) {
                blownReach = reached;
                requestSync();
            }
        }
        if (blownReach == 0) {
            return;
        }

        Vec3 push = Vec3.atLowerCornerOf(dir.getNormal()).scale(PUSH);
        // The box starts at the block in front, stretches blownReach - 1 further blocks along the
        // facing, and is padded by 0.1 to catch entities at the edges.
        AABB door = new AABB(worldPosition.relative(dir))
                .expandTowards(Vec3.atLowerCornerOf(dir.getNormal()).scale(blownReach - 1))
                .inflate(0.1);

        for (Entity entity : level.getEntitiesOfClass(Entity.class, door,
                e -> !e.isSpectator() && !e.noPhysics)) {
            // Items are pushed hardest, players at 0.9 and every other entity at 0.7.
            double strength = entity instanceof ItemEntity ? 1.0 : entity instanceof Player ? 0.9 : 0.7;
            Vec3 v = entity.getDeltaMovement();
            entity.setDeltaMovement(v.add(push.scale(strength)));
            // An upward stream clears fall distance each tick, so height gained while being lifted
            // does not add to fall damage.
            if (dir == Direction.UP) {
                entity.fallDistance = 0;
            }
            entity.hasImpulse = true;
            if (entity instanceof Player) {
                // hurtMarked makes the server send the changed velocity to the player's client,
                // which runs player movement.
                entity.hurtMarked = true;
            }
        }

        if (level instanceof ServerLevel server && level.getGameTime() % 3 == 0) {
            // The particle lands a random distance from 0.5 to 0.5 + blownReach from the fan's
            // centre along the facing.
            double along = 0.5 + (server.random.nextDouble() * blownReach);
            Vec3 spot = worldPosition.getCenter().add(Vec3.atLowerCornerOf(dir.getNormal()).scale(along));
            server.sendParticles(ParticleTypes.CLOUD, spot.x, spot.y, spot.z, 1, 0.2, 0.2, 0.2, 0.0);
        }
    }

    // --- Reach property ---

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(REACH);
    }

    @Override
    public int getProperty(String id) {
        // Reach is the only property, so id is not checked.
        return reach;
    }

    @Override
    public void setProperty(String id, int value) {
        // The value is bounded by REACH.clamp before it is stored and marked for saving.
        this.reach = REACH.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                powered(USAGE) ? "status.electricaly.fan_on" : "status.electricaly.fan_off",
                blownReach, reach));
    }

    // --- Persistence ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Reach", reach);
        tag.putInt("Blown", blownReach);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Saves without a Reach key fall back to the default 8.
        this.reach = tag.contains("Reach") ? tag.getInt("Reach") : 8;
        blownReach = tag.getInt("Blown");
    }
}
