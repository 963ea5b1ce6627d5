/*
 * Acts as a chainable fence post: each query recomputes power with powered(USAGE), and the
 * remainder is passed on through power_out. touched is the contact entry point; after its checks
 * it deals lightning damage, knocks the entity upward, plays effects, counts the shock and
 * requests a sync. serverTick only adds idle sparks while live. Owner and shock count persist
 * through saveAdditional and loadAdditional.
 */
package net.valreren.electricaly.blockentity.defense;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Electric fence post.
 * <p>Pass-through device: 2 W drawn by {@code [power_in]} while powered, re-emitted on
 * {@code [power_out]} so fences can be chained. Shocks living entities that touch it only while
 * powered; the owner, creative and spectator players are never shocked.
 */
public class ElectricFenceBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 2;
    /**
     * Damage per shock, dealt as lightning-bolt damage.
     */
    public static final float DAMAGE = 3.0f;

    /**
     * Player with this UUID is exempt from shocks.
     */
    @Nullable private UUID owner;
    /**
     * Running count of successful shocks, shown in the status line and saved.
     */
    private int shocks;

        public ElectricFenceBlockEntity(BlockPos pos, BlockState state) {
                super(ModBlockEntities.ELECTRIC_FENCE.get(), pos, state, List.of(
                                SlotDef.in("power_in"), SlotDef.out("power_out")));
        }

        public void setOwner(@Nullable UUID owner) {
                this.owner = owner;
                setChanged();
        }

        public boolean isLive() {
                // Recomputed on every call, so there is no cached powered field to keep in step.
                return powered(USAGE);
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
                boolean on = powered(USAGE);
                // Called on every input change, whether or not power actually changed.
                setPoweredFlag(on);
        }

        /** Contact zap for an entity touching the fence. */
        public void touched(Entity entity) {
                // Runs only on the server, only while live, and only for living entities.
                if (level.isClientSide || !isLive() || !(entity instanceof LivingEntity living)) return;
                // Creative, spectator and owner players are never zapped.
                if (entity instanceof Player p && (p.isCreative() || p.isSpectator()
                                || p.getUUID().equals(owner))) return;
                // At most one hit per invulnerability window.
                if (living.invulnerableTime > 0) return;
                // Effects and the counter run only when hurt reports damage was applied, which
                // also starts the invulnerability window that blocks the next hit.
                if (living.hurt(level.damageSources().lightningBolt(), DAMAGE)) {
                        shocks++;
                        // Adds 0.25 upward to the current motion rather than replacing it.
                        living.setDeltaMovement(living.getDeltaMovement().add(0, 0.25, 0));
                        level.playSound(null, worldPosition, SoundEvents.LIGHTNING_BOLT_IMPACT,
                                        SoundSource.BLOCKS, 0.3f, 2.0f);
                        if (level instanceof ServerLevel server) {
                                server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                                entity.getX(), entity.getY(0.5), entity.getZ(), 10, 0.2, 0.3, 0.2, 0.05);
                        }
                        // Syncs so clients see the updated shock count.
                        requestSync();
                }
        }

        @Override
        public void serverTick() {
                // Every 30 ticks, 1.5 seconds, all live fences spark on the same game tick.
                if (isLive() && level.getGameTime() % 30 == 0 && level instanceof ServerLevel server) {
                        // Idle spark along the post while live.
                        server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                        worldPosition.getX() + 0.5,
                                        worldPosition.getY() + 0.5 + level.random.nextDouble() * 0.4,
                                        worldPosition.getZ() + 0.5, 1, 0.3, 0.2, 0.3, 0.01);
                }
        }

        @Override
        public void appendStatus(List<Component> lines) {
                // The shock count is passed to both live and off messages.
                lines.add(Component.translatable(isLive() ? "status.electricaly.fence_live"
                                : "status.electricaly.fence_off", shocks));
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
                super.saveAdditional(tag, registries);
                if (owner != null) tag.putUUID("Owner", owner);
                tag.putInt("Shocks", shocks);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
                super.loadAdditional(tag, registries);
                // A missing owner loads as null and a missing count as 0.
                owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
                shocks = tag.getInt("Shocks");
        }
}
