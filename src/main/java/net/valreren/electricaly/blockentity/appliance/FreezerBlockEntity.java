/*
 * Runs a powered freezing device that, every PERIOD ticks, converts at most one block near it:
 * water to ice, lava to obsidian or cobblestone, fire to air, and, only when none of those is
 * left, air or thin snow into snow layers. serverTick drives the work, nearestFirst orders the 74
 * candidate positions, isSnowSpot sets snow targets aside, and freeze makes the actual change. The
 * frozen counter counts each conversion, is saved under "Frozen" and appears in the status line.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Freezes water to ice, lava to obsidian or cobblestone and puts out fire,
 *  then starts to coat the surroundings in snow. */
public class FreezerBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 4;
    /**
     * RADIUS bounds the scan to x and z from -2 to 2, while y only spans -1 to 1; PERIOD is the
     * number of game ticks between freeze attempts.
     */
    public static final int RADIUS = 2;
    public static final int PERIOD = 30;

    /**
     * Running total of conversions, snow placed or thickened included; requestSync follows each
     * increase.
     */
    private int frozen;

    public FreezerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FREEZER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    /**
     * Reports USAGE only while powered(USAGE) holds, otherwise 0.
     */
    @Override
    public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() { out("power_out", passthrough(USAGE)); }

    @Override
    protected void onInputsChanged() { setPoweredFlag(powered(USAGE)); }

    @Override
    public void serverTick() {
        // Nothing runs unpowered or off a server level, since the particle and block calls below
        // need the ServerLevel.
        if (!powered(USAGE) || !(level instanceof ServerLevel sl)) return;
        // Snowflakes above the block every 5 ticks are purely visual and independent of the
        // 30-tick freeze cycle.
        if (level.getGameTime() % 5 == 0) {
            sl.sendParticles(ParticleTypes.SNOWFLAKE, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 1.1, worldPosition.getZ() + 0.5, 2,
                    0.6, 0.3, 0.6, 0.01);
        }
        if (level.getGameTime() % PERIOD != 0) return;

        // Nearest snow target seen during the scan, held back so that real freezing always comes
        // first.
        BlockPos layered = null;
        for (BlockPos p : nearestFirst()) {
            BlockState s = sl.getBlockState(p);
            if (isSnowSpot(sl, p, s)) {
                if (layered == null) layered = p;
                continue; // snow waits until nothing else is left to freeze
            }
            // Only one block changes per period; returning here also skips the snow step.
            if (freeze(sl, p)) { frozen++; requestSync(); return; }
        }
        // nothing left to freeze, occasionally place or thicken snow
        if (layered != null && sl.random.nextInt(3) == 0 && freeze(sl, layered)) {
            frozen++;
            requestSync();
        }
    }

    /**
     * Builds the 5x3x5 cube around the device minus its own position, 74 positions, sorted by
     * squared distance so face neighbours (1) come first, then edges (2), corners (3) and so on;
     * List.sort is stable, so ties keep the dx, dy, dz loop order.
     */
    private List<BlockPos> nearestFirst() {
        List<BlockPos> list = new ArrayList<>();
        for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    list.add(worldPosition.offset(dx, dy, dz));
                }
        list.sort(Comparator.comparingDouble(p -> p.distSqr(worldPosition)));
        return list;
    }

    /**
     * Matches exactly the last two cases of freeze: air resting on a block with a sturdy top face,
     * except the spot directly above the device, or a snow layer block with fewer than 3 layers.
     */
    private boolean isSnowSpot(ServerLevel l, BlockPos p, BlockState s) {
        return (s.isAir() && l.getBlockState(p.below()).isFaceSturdy(l, p.below(), Direction.UP)
                && !p.equals(worldPosition.above()))
                || (s.is(Blocks.SNOW) && s.getValue(SnowLayerBlock.LAYERS) < 3);
    }

    /**
     * Picks the replacement by testing the cases in order and applies the first match; returns
     * false and changes nothing when none applies. Flowing lava becomes cobblestone and source
     * lava obsidian, while water becomes ice either way. Snow grows one layer per call, so a
     * 1-layer block needs two successful calls to reach 3, after which isSnowSpot no longer
     * selects it.
     */
    private boolean freeze(ServerLevel l, BlockPos p) {
        BlockState s = l.getBlockState(p);
        BlockState next = null;
        FluidState fs = s.getFluidState();
        if (s.is(Blocks.WATER) && fs.isSource()) next = Blocks.ICE.defaultBlockState();
        else if (fs.is(Fluids.LAVA)) next = Blocks.OBSIDIAN.defaultBlockState();
        else if (fs.is(Fluids.FLOWING_LAVA) || fs.is(Fluids.FLOWING_WATER))
            next = fs.is(Fluids.FLOWING_LAVA) ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.ICE.defaultBlockState();
        else if (s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE)) next = Blocks.AIR.defaultBlockState();
        else if (s.is(Blocks.SNOW) && s.getValue(SnowLayerBlock.LAYERS) < 3)
            next = s.setValue(SnowLayerBlock.LAYERS, s.getValue(SnowLayerBlock.LAYERS) + 1);
        else if (s.isAir() && l.getBlockState(p.below()).isFaceSturdy(l, p.below(), Direction.UP)
                && !p.equals(worldPosition.above())) next = Blocks.SNOW.defaultBlockState();
        if (next == null) return false;
        l.setBlock(p, next, Block.UPDATE_ALL);
        // Fire turned to air plays the extinguish sound; every other conversion, obsidian and
        // cobblestone included, plays the snow placing sound.
        l.playSound(null, p, next.is(Blocks.AIR) ? SoundEvents.FIRE_EXTINGUISH : SoundEvents.SNOW_PLACE,
                SoundSource.BLOCKS, 0.5f, 1.2f);
        l.sendParticles(ParticleTypes.SNOWFLAKE, p.getX() + 0.5, p.getY() + 0.8, p.getZ() + 0.5, 6,
                0.3, 0.2, 0.3, 0.02);
        return true;
    }

    @Override
    public void appendStatus(List<Component> out) {
        out.add(Component.translatable(powered(USAGE)
                ? "status.electricaly.freezer_on" : "status.electricaly.freezer_off", frozen));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        tag.putInt("Frozen", frozen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        frozen = tag.getInt("Frozen");
    }
}
