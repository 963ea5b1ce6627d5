/*
 * Gathers dropped items around the block on each server tick while the power test passes. Items
 * within 0.9 of a point 0.4 above the block centre are handed to ItemDelivery.store. If the whole
 * stack is stored, the entity is removed and counted; otherwise the leftover stays on the entity.
 * Items farther away get their velocity pushed toward that point. A pickup sound and a sync
 * request follow any tick that removed an item, and the count is saved and shown in the status
 * line.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.ItemDelivery;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A magnetic pickup: while powered, pulls dropped items within RADIUS towards itself
 * and stores those that reach it. Items it cannot store are left lying there.
 */
public class MagnetBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 4;
    /**
     * Used to inflate the block's box, so the search area is a 13 × 13 × 13 cube around the block,
     * which reaches farther at its corners than a sphere of this radius.
     */
    public static final double RADIUS = 6.0;

    /**
     * Number of item entities fully stored, not the number of items; a stack of 64 counts once.
     */
    private int collected;

    public MagnetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGNET.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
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

    @Override
    public void serverTick() {
        if (!powered(USAGE)) return;
        Vec3 centre = worldPosition.getCenter().add(0, 0.4, 0);
        AABB area = new AABB(worldPosition).inflate(RADIUS);
        boolean picked = false;
        // Dead entities and those still under a pickup delay, such as freshly thrown items, are
        // skipped.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area,
                e -> e.isAlive() && !e.hasPickUpDelay())) {
            Vec3 toMagnet = centre.subtract(item.position());
            double distance = toMagnet.length();
            if (distance < 0.9) {
                // Close enough: hand the stack to ItemDelivery.
                ItemStack leftover = ItemDelivery.store(level, worldPosition, item.getItem().copy());
                if (leftover.isEmpty()) {
                    item.discard();
                    collected++;
                    picked = true;
                } else {
                    item.setItem(leftover);
                }
            } else {
                // Pull towards the centre with a slight lift.
                Vec3 pull = toMagnet.scale(0.08 / Math.max(0.5, distance)).add(0, 0.02, 0);
                // Existing motion is damped to 80% before the pull is added. hasImpulse is set so
                // the new velocity is sent to clients.
                item.setDeltaMovement(item.getDeltaMovement().scale(0.8).add(pull));
                item.hasImpulse = true;
            }
        }
        // The sound and requestSync happen once per tick, however many items were picked up.
        if (picked) {
            level.playSound(null, worldPosition, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.3f, 1.4f);
            requestSync();
        }
        // One spark particle every 8 game ticks, sent from the server to nearby clients.
        if (level.getGameTime() % 8 == 0 && level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, centre.x, centre.y + 0.3,
                    centre.z, 1, 0.3, 0.2, 0.3, 0.0);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(powered(USAGE) ? "status.electricaly.magnet_on"
                : "status.electricaly.magnet_off", collected));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Collected", collected);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        collected = tag.getInt("Collected");
    }
}
