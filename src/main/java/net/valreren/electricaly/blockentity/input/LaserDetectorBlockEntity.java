/*
 * Watches a straight beam in front of the block. While powered, the server measures every
 * twentieth tick how many open blocks lie along the facing, and every other tick checks a thin box
 * of that length for living, non-spectator entities, pulsing for 10 ticks on the first hit. The
 * measured length is the state clientTick also reads to space red particles along the beam, and it
 * drops to zero once power is lost.
 */
package net.valreren.electricaly.blockentity.input;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.registry.ModBlockEntities;

import org.joml.Vector3f;

/**
 * Laser tripwire: casts a beam along its facing, up to the configured range or the
 * first block with a collision shape, and pulses when a living, non-spectator entity
 * is in the beam. Clients draw the beam as red dust particles while powered.
 */
public class LaserDetectorBlockEntity extends PulseDeviceBlockEntity {

    private static final DustParticleOptions BEAM =
            new DustParticleOptions(new Vector3f(1f, 0.1f, 0.1f), 0.6f);

    private int beamLength; // 0 = blocked/unpowered

    public LaserDetectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LASER_DETECTOR.get(), pos, state);
    }

    @Override
    protected int usage() {
        return 1;
    }

    private Direction facing() {
        BlockState state = getBlockState();
        // Falls back to north when the block state lacks the facing property.
        return state.hasProperty(DeviceBlock.FACING)
                ? state.getValue(DeviceBlock.FACING) : Direction.NORTH;
    }

    private int computeBeamLength() {
        Direction dir = facing();
        int max = Config.LASER_RANGE.get();
        BlockPos.MutableBlockPos cursor = worldPosition.mutable();
        for (int i = 1; i <= max; i++) {
            cursor.move(dir);
            // Stops at the first block with any collision shape: with a wall four blocks ahead, i
            // = 4 returns 3 open blocks; with none, the full configured range is returned.
            if (!level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                return i - 1;
            }
        }
        return max;
    }

    public int getBeamLength() {
        return beamLength;
    }

    @Override
    public void serverTick() {
        // Scan for entities every other tick.
        if (level.getGameTime() % 2 == 0 && powered(usage())) {
            // Every twentieth tick is also even, so the retrace always falls on a scan tick.
            if (level.getGameTime() % 20 == 0) { // retrace the beam once a second
                int len = computeBeamLength();
                if (len != beamLength) {
                    beamLength = len;
                    markStateChanged();
                }
            }
            if (beamLength > 0) {
                Direction dir = facing();
                Vec3 start = Vec3.atCenterOf(worldPosition);
                // Extends half a block past the last open block to reach its far face: a length of
                // 3 runs from the centre to 3.5 blocks out.
                Vec3 end = start.add(Vec3.atLowerCornerOf(dir.getNormal()).scale(beamLength + 0.5));
                // The 0.15 margin on every side lets an entity that only grazes the beam line
                // still be caught.
                AABB box = new AABB(start, end).inflate(0.15);
                for (Entity e : level.getEntities(null, box)) {
                    if (e instanceof LivingEntity && !e.isSpectator()) {
                        pulse(10);
                        break;
                    }
                }
            }
        } else if (level.getGameTime() % 20 == 0 && !powered(usage()) && beamLength != 0) {
            // Loss of power is only noticed on the once-a-second boundary, and only changes state
            // when a beam was present.
            beamLength = 0;
            markStateChanged();
        }
        // Runs on every tick, including odd ticks where the scan is skipped.
        super.serverTick();
    }

    @Override
    public void clientTick() {
        if (beamLength <= 0 || !powered(usage())) return;
        if (level.getGameTime() % 3 != 0) return;
        Direction dir = facing();
        Vec3 step = Vec3.atLowerCornerOf(dir.getNormal());
        Vec3 origin = Vec3.atCenterOf(worldPosition).add(step.scale(0.4));
        // Particles start 0.4 blocks out and step by half a block, so a length of 3 gives seven of
        // them, from 0.4 to 3.4 blocks from the centre.
        for (double d = 0; d < beamLength + 0.1; d += 0.5) {
            Vec3 p = origin.add(step.scale(d));
            level.addParticle(BEAM, p.x, p.y, p.z, 0, 0, 0);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Beam", beamLength);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        beamLength = tag.getInt("Beam");
    }
}
