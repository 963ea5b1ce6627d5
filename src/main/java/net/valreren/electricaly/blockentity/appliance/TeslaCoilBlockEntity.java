/*
 * Runs a tesla coil as a pass-through device: it draws min(power_in, configured tesla usage) and
 * passes the rest on to power_out. Every 10 game ticks with a nonzero draw, serverTick damages
 * each non-spectator living entity within 2.1 blocks of the coil's centre, scaling the configured
 * damage by drawn/maximum watts. The powered flag follows whether any input arrives, not how much
 * the coil draws.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Tesla coil: draws up to {@code tesla_usage} watts and every 10 ticks
 * discharges damage scaled from {@code tesla_damage} by the drawn power
 * to every living entity near it. The remaining input is passed through.
 */
public class TeslaCoilBlockEntity extends DeviceBlockEntity {

    /**
     * From the block centre, 0.5 + 1.6 = 2.1 reaches each face of the search box, so the
     * 2.1-radius sphere filter always fits inside it.
     */
    private static final double REACH = 1.6;

    public TeslaCoilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TESLA_COIL.get(), pos, state,
            List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() {
        // With 30 W in and a cap of 50, usage is 30; with 80 W in it is 50.
        return Math.min(in("power_in"), Config.TESLA_USAGE.get());
    }

    @Override
    public void computeOutputs() {
        // Continuing the example, 80 W in passes 30 W on, and 30 W in passes 0.
        out("power_out", in("power_in") - getUsage());
    }

    @Override
    protected void onInputsChanged() {
        boolean on = in("power_in") > 0;
        setPoweredFlag(on);
    }

    @Override
    public void serverTick() {
        int watts = getUsage();
        // No input means no draw, so the coil is idle; otherwise it acts only on ticks that are
        // multiples of 10.
        if (watts <= 0 || level.getGameTime() % 10 != 0) return;

        // Linear in drawn power: with damage 6 and cap 50, a 25 W draw gives 6 * 25 / 50 = 3.
        float damage = (float) (Config.TESLA_DAMAGE.get() * watts / Config.TESLA_USAGE.get());
        AABB box = new AABB(worldPosition).inflate(REACH);
        // Entities within 2.1 blocks of the coil centre.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
            e -> !e.isSpectator()
                && e.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5)
                <= 4.41);

        // The cast relies on serverTick running with a server level.
        ServerLevel server = (ServerLevel) level;
        for (LivingEntity target : targets) {
            // Damage is floored at 0.5, so even a tiny draw always hurts.
            target.hurt(level.damageSources().lightningBolt(), Math.max(0.5f, damage));
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY(0.5), target.getZ(), 12, 0.3, 0.4, 0.3, 0.05);
        }
        if (!targets.isEmpty()) {
            level.playSound(null, worldPosition, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 0.35f, 1.8f);
        } else if (level.getGameTime() % 40 == 0) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5,
                3, 0.3, 0.2, 0.3, 0.02);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Shows the current draw against the configured maximum.
        lines.add(Component.translatable("status.electricaly.tesla", getUsage(), Config.TESLA_USAGE.get()));
    }
}
