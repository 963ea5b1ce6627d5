/*
 * Keeps a pulse alive while a non-spectator living entity is in the lower half of the block's
 * space. The check runs every four ticks and clicks once when a press begins. The inherited tick,
 * called afterwards, counts the pulse down.
 */
package net.valreren.electricaly.blockentity.input;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Pulses while a living entity stands on it. */
public class PressurePadBlockEntity extends PulseDeviceBlockEntity {
    public PressurePadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRESSURE_PAD.get(), pos, state);
    }

    @Override
    public void serverTick() {
        if (level.getGameTime() % 4 == 0) {
            // Detect entities in the lower half of the block's own space.
            AABB box = new AABB(worldPosition).setMinY(worldPosition.getY()).setMaxY(worldPosition.getY() + 0.5);
            List<Entity> entities = level.getEntities((Entity) null, box);
            boolean occupied = false;
            for (Entity e : entities) {
                if (e instanceof LivingEntity && !e.isSpectator()) { occupied = true; break; }
            }
            if (occupied) {
                // isActive() is read before pulse(), so the click plays only when a press starts,
                // not on every check.
                if (!isActive()) {
                    level.playSound(null, worldPosition, SoundEvents.STONE_PRESSURE_PLATE_CLICK_ON,
                        SoundSource.BLOCKS, 0.4f, 0.7f);
                }
                // Six ticks outlasts the four-tick gap: pulse(6) plus the same-tick countdown
                // leaves 5, then 2 just before the next check, which refills it. Once a check
                // finds the pad empty, the pulse ends on the following tick.
                pulse(6); // held open while occupied
            }
        }
        super.serverTick();
    }
}
