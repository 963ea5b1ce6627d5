/*
 * Runs a powered igniting device that, when power arrives and then every PERIOD ticks, acts on the
 * six blocks touching it: TNT is set off, unlit dry campfires and candles are lit, and air next to
 * something flammable is set on fire. onInputsChanged triggers an immediate attempt on a rise of
 * power_in, serverTick repeats it, and ignite does the work, with touchesFlammable deciding where
 * fire may go. The ignited field keeps how many blocks the latest attempt lit and is not saved.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Lights TNT, campfires, candles and fire on its six sides, on power-up and every PERIOD ticks. */
public class IgniterBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 2;
    /**
     * Ticks between repeated attempts while powered.
     */
    private static final int PERIOD = 40;

    /**
     * Count from the latest ignite call only, not a running total.
     */
    private int ignited;

    public IgniterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.IGNITER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() { out("power_out", passthrough(USAGE)); }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        setPoweredFlag(on);
        // Acts at once when power_in rises while powered instead of waiting for the next PERIOD
        // tick; the periodic attempts still follow.
        if (rose("power_in") && on) ignite();
    }

    @Override
    public void serverTick() {
        // No ServerLevel check is needed here, because the only ServerLevel call in ignite sits
        // behind its own check.
        if (!powered(USAGE) || level.getGameTime() % PERIOD != 0) return;
        ignite();
    }

    private void ignite() {
        int lit = 0;
        for (Direction dir : Direction.values()) {
            BlockPos p = worldPosition.relative(dir);
            BlockState s = level.getBlockState(p);
            // onCaughtFire sets the TNT off with no igniting entity, and the block is then removed
            // so no TNT block stays behind.
            if (s.getBlock() instanceof TntBlock) {
                s.onCaughtFire(level, p, dir.getOpposite(), null);
                level.removeBlock(p, false);
                lit++;
            } else if (s.getBlock() instanceof CampfireBlock
                    && s.hasProperty(CampfireBlock.LIT)
                    && !s.getValue(CampfireBlock.LIT)
                    && !s.getValue(CampfireBlock.WATERLOGGED)) {
                // Campfires are lit only when unlit and not waterlogged.
                level.setBlock(p, s.setValue(CampfireBlock.LIT, true), Block.UPDATE_ALL);
                lit++;
            } else if (s.getBlock() instanceof AbstractCandleBlock
                    && s.hasProperty(AbstractCandleBlock.LIT)
                    && !s.getValue(AbstractCandleBlock.LIT)
                    && (!s.hasProperty(BlockStateProperties.WATERLOGGED)
                    || !s.getValue(BlockStateProperties.WATERLOGGED))) {
                // WATERLOGGED is checked for presence before reading, since not every
                // AbstractCandleBlock state has that property.
                level.setBlock(p, s.setValue(AbstractCandleBlock.LIT, true), Block.UPDATE_ALL);
                lit++;
            } else if (s.isAir() && dir != Direction.DOWN
                    && BaseFireBlock.canBePlacedAt(level, p, dir)
                    && touchesFlammable(p)) {
                // Fire goes only on the sides other than below, only where BaseFireBlock allows it
                // and only when touchesFlammable finds fuel; BaseFireBlock.getState picks the fire
                // type for that spot.
                level.setBlock(p, BaseFireBlock.getState(level, p), Block.UPDATE_ALL);
                lit++;
            }
        }
        // One sound and particle burst per attempt, however many blocks were lit.
        if (lit > 0) {
            level.playSound(null, worldPosition, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 0.8f, 1.1f);
            if (level instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.FLAME, worldPosition.getX() + 0.5, worldPosition.getY() + 0.8,
                        worldPosition.getZ() + 0.5, 6, 0.3, 0.2, 0.3, 0.01);
            }
        }
        // Sync is requested only when the count differs: lighting 2 after 0 syncs, lighting 2
        // again does not.
        if (lit != ignited) { ignited = lit; requestSync(); }
    }

    /**
     * Looks for a neighbour of the air spot whose face toward the spot isFlammable reports as
     * burnable; the device's own position is skipped, so the device never counts as fuel.
     */
    private boolean touchesFlammable(BlockPos p) {
        for (Direction d : Direction.values()) {
            BlockPos n = p.relative(d);
            if (n.equals(worldPosition)) continue;
            if (level.getBlockState(n).isFlammable(level, n, d.getOpposite())) return true;
        }
        return false;
    }

    @Override
    public void appendStatus(List<Component> out) {
        out.add(Component.translatable(powered(USAGE)
                ? "status.electricaly.igniter_on" : "status.electricaly.igniter_off"));
    }
}
