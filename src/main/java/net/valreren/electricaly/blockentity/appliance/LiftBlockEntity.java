/*
 * Moves entities up or down while the disc runs. carry eases an entity's vertical speed toward a
 * fixed rise or sink speed, and nudges it toward the block's centre. Whether the disc runs is read
 * from the block's POWERED state property rather than from the inputs directly; onInputsChanged
 * passes the power test result to setPoweredFlag. carry and clientTick add particles on the client
 * only.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A vertical transport disc. Sneak inside it to sink, stand still to rise – it only
 * runs while powered.
 */
public class LiftBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 2;

    /**
     * Target vertical speeds per call for standing and sneaking; carry eases toward them instead
     * of setting them outright.
     */
    private static final double RISE = 0.28;
    private static final double SINK = -0.22;

    public LiftBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIFT.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    /**
     * False for any block state without a POWERED property, and then carry and clientTick do
     * nothing.
     */
    public boolean isRunning() {
        BlockState state = getBlockState();
        return state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED);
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

    /** Moves an entity inside the disc up, or down while it sneaks. */
    public void carry(Entity entity) {
        if (!isRunning()) return;
        Vec3 motion = entity.getDeltaMovement();
        boolean sinking = entity.isShiftKeyDown();
        double target = sinking ? SINK : RISE;
        // Closes 35% of the gap to the target on each call. From rest toward RISE this gives 0 +
        // (0.28 − 0) × 0.35 = 0.098. An entity falling at −0.5 becomes −0.5 + 0.78 × 0.35 =
        // −0.227.
        double vy = motion.y + (target - motion.y) * 0.35;
        // Gentle pull towards the centre.
        double dx = worldPosition.getX() + 0.5 - entity.getX();
        double dz = worldPosition.getZ() + 0.5 - entity.getZ();
        // Horizontal speed is damped to 60% and then nudged by 8% of the offset to the centre. An
        // entity 0.3 blocks east of the centre gets −0.024 added to its x speed.
        entity.setDeltaMovement(motion.x * 0.6 + dx * 0.08, vy, motion.z * 0.6 + dz * 0.08);
        // Clearing the fall distance on each call keeps the height an entity travelled inside the
        // disc from counting toward fall damage.
        entity.fallDistance = 0.0f;
        if (entity instanceof Player player) {
            player.resetFallDistance();
        }
        // Particles spawn only on the client, on about one call in three. They are scattered
        // within 0.3 blocks sideways and up to 1.5 blocks above the entity's feet.
        if (level.isClientSide && level.random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                    entity.getX() + (level.random.nextDouble() - 0.5) * 0.6,
                    entity.getY() + level.random.nextDouble() * 1.5,
                    entity.getZ() + (level.random.nextDouble() - 0.5) * 0.6,
                    0, 0.02, 0);
        }
    }

    @Override
    public void clientTick() {
        // About one tick in six while running, an END_ROD particle rises from a random point in
        // the central 0.6 × 0.6 area, 0.1 above the block's base.
        if (isRunning() && level.random.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.END_ROD,
                    worldPosition.getX() + 0.2 + level.random.nextDouble() * 0.6,
                    worldPosition.getY() + 0.1,
                    worldPosition.getZ() + 0.2 + level.random.nextDouble() * 0.6,
                    0, 0.04, 0);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(isRunning()
                ? "status.electricaly.lift_on" : "status.electricaly.lift_off"));
    }
}
