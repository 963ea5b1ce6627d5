/*
 * Runs a powered heating device that every 10 ticks reduces the frozen ticks of living entities
 * within 4 blocks and every 40 ticks melts at most one snow or ice block picked at random in a
 * 9x9x9 cube. onInputsChanged mirrors the power state into the block's LIT property when the block
 * has one.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Thaws its surroundings. The functional twin of the Freezer. */
public class HeaterBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 3;
    private static final int RADIUS = 4;

    public HeaterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HEATER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() { out("power_out", passthrough(USAGE)); }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        BlockState s = getBlockState();
        // Writes the state only when LIT exists and differs, so repeated input changes with the
        // same power state cause no block update.
        if (s.hasProperty(BlockStateProperties.LIT) && s.getValue(BlockStateProperties.LIT) != on) {
            level.setBlock(worldPosition, s.setValue(BlockStateProperties.LIT, on), Block.UPDATE_ALL);
        }
    }

    @Override
    public void serverTick() {
        if (!powered(USAGE)) return;
        if (level.getGameTime() % 10 == 0) {
            // thaw the living: reduces the frozen ticks of players and mobs nearby
            AABB box = new AABB(worldPosition).inflate(RADIUS);
            for (var e : level.getEntitiesOfClass(LivingEntity.class, box)) {
                int frozen = e.getTicksFrozen();
                // Removes 40 frozen ticks per pass, clamped at 0: 100 becomes 60, 25 becomes 0.
                if (frozen > 0) e.setTicksFrozen(Math.max(0, frozen - 40));
            }
        }
        if (level.getGameTime() % 40 != 0) return;
        // Six random probes, each axis offset nextInt(9) - 4, so -4 to 4; the first probe that
        // finds snow or ice changes it and ends the tick, and six misses change nothing.
        for (int i = 0; i < 6; i++) {
            BlockPos p = worldPosition.offset(level.random.nextInt(2 * RADIUS + 1) - RADIUS,
                    level.random.nextInt(2 * RADIUS + 1) - RADIUS, level.random.nextInt(2 * RADIUS + 1) - RADIUS);
            BlockState s = level.getBlockState(p);
            // A single layer is removed rather than decremented because the snow layer count
            // cannot drop below 1.
            if (s.is(Blocks.SNOW) && s.getValue(SnowLayerBlock.LAYERS) <= 1) {
                level.removeBlock(p, false);
                return;
            }
            if (s.is(Blocks.ICE) || s.is(Blocks.FROSTED_ICE)) {
                // Ice and frosted ice both become a water source block.
                level.setBlock(p, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                return;
            }
            if (s.is(Blocks.SNOW)) {
                level.setBlock(p, s.setValue(SnowLayerBlock.LAYERS, s.getValue(SnowLayerBlock.LAYERS) - 1), Block.UPDATE_ALL);
                return;
            }
        }
    }
}
