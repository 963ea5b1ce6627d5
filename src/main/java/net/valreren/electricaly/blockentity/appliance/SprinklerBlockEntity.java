/*
 * Runs a powered sprinkler as a device block entity with a 3 W draw; nothing happens server-side
 * unless powered(USAGE) holds. serverTick picks work by game time: hydrate on multiples of 20,
 * grow on multiples of 80, and a rain sound on multiples of 100. Both hydrate and grow scan the
 * same 7x7x3 box of positions centred on the block. grow uses ageProperty to find a block's growth
 * stage and stores its count in watered, which appendStatus shows. clientTick only animates the
 * spray angle and splash particles while the block state's POWERED property is true.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Sprinkler: while powered, every 20 ticks it hydrates all farmland in a
 * 7x7x3 area around it (moisture 7) and extinguishes fire within the
 * radius; every 80 ticks it advances crop/stem/berry/cocoa age by one,
 * capped at full growth. Uses 3 W while running.
 *
 * <p>Block-state mutation is server work; the client side keeps an
 * animation phase for the spray arms.
 */
public class SprinklerBlockEntity extends DeviceBlockEntity {

    /**
     * Watts drawn while running; also the amount powered and passthrough are asked about.
     */
    public static final int USAGE = 3;
    /**
     * Horizontal half-width of the scanned box: dx and dz run from -3 to 3 (7 columns each), while
     * dy always covers -1..1.
     */
    public static final int RADIUS = 3;
    public static final int GROW_PERIOD = 80;

    /**
     * Number of blocks advanced by the most recent grow pass, not the number of farmland blocks
     * hydrated; it changes only on grow ticks.
     */
    private int watered;

    /** Client-side spray arm rotation phase. */
    public float sprayAngle;
    /**
     * Copied from sprayAngle at the start of each client tick, so the two fields always hold
     * consecutive tick values.
     */
    public float sprayAnglePrev;

    public SprinklerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPRINKLER.get(), pos, state,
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
        boolean on = powered(USAGE);
        setPoweredFlag(on);
    }

    @Override
    public void clientTick() {
        sprayAnglePrev = sprayAngle;
        // The hasProperty check stops getValue from throwing on a state that lacks POWERED.
        if (getBlockState().hasProperty(BlockStateProperties.POWERED)
            && getBlockState().getValue(BlockStateProperties.POWERED)) {
            // 9 degrees per tick gives a full turn every 40 ticks; the modulo keeps the angle in
            // 0..360.
            sprayAngle = (sprayAngle + 9f) % 360f;
            // Emits a splash on about half of the powered ticks, 0.3 blocks out along the arm and
            // moving outward along the same direction.
            if (level.random.nextInt(2) == 0) {
                double a = Math.toRadians(sprayAngle);
                level.addParticle(ParticleTypes.SPLASH,
                    worldPosition.getX() + 0.5 + Math.cos(a) * 0.3,
                    worldPosition.getY() + 0.8,
                    worldPosition.getZ() + 0.5 + Math.sin(a) * 0.3,
                    Math.cos(a) * 0.25, 0.12, Math.sin(a) * 0.25);
            }
        }
    }

    @Override
    public void serverTick() {
        if (!powered(USAGE)) return;
        long time = level.getGameTime();
        // Because 80 is a multiple of 20, every grow tick is also a hydrate tick and hydrate runs
        // first; at time 400 all three actions fire.
        if (time % 20 == 0) hydrate();
        if (time % GROW_PERIOD == 0) grow();
        if (time % 100 == 0) {
            level.playSound(null, worldPosition, SoundEvents.WEATHER_RAIN, SoundSource.BLOCKS, 0.15f, 1.6f);
        }
    }

    /**
     * Visits 7*7*3 = 147 positions, setting farmland below moisture 7 to 7 and deleting fire
     * blocks.
     */
    private void hydrate() {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    cursor.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    BlockState state = level.getBlockState(cursor);
                    if (state.getBlock() instanceof FarmBlock
                        && state.getValue(FarmBlock.MOISTURE) < 7) {
                        // Flag 2 sends the change to clients without neighbour updates; farmland
                        // already at 7 is skipped, so wet fields cause no writes.
                        level.setBlock(cursor, state.setValue(FarmBlock.MOISTURE, 7), 2);
                    } else if (state.getBlock() instanceof BaseFireBlock) {
                        // The false argument is the isMoving flag; each extinguished fire plays
                        // its own sound.
                        level.removeBlock(cursor, false);
                        level.playSound(null, cursor, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.2f);
                    }
                }
            }
        }
    }

    private void grow() {
        int count = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    cursor.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    BlockState state = level.getBlockState(cursor);
                    IntegerProperty age = ageProperty(state);
                    if (age == null) continue;
                    // The stage cap is read from the property's own values, so wheat (0..7) stops
                    // at 7 and cocoa (0..2) at 2; orElse(0) only covers an empty value set.
                    int max = age.getPossibleValues().stream().mapToInt(Integer::intValue).max().orElse(0);
                    int current = state.getValue(age);
                    if (current < max) {
                        level.setBlock(cursor, state.setValue(age, current + 1), 2);
                        // Particles are sent through the server so clients see them; the age
                        // change does not depend on this check.
                        if (level instanceof ServerLevel server) {
                            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                cursor.getX() + 0.5, cursor.getY() + 0.5, cursor.getZ() + 0.5,
                                2, 0.25, 0.25, 0.25, 0.0);
                        }
                        count++;
                    }
                }
            }
        }
        // requestSync is sent only when the count differs from the last pass, e.g. 5 blocks grown
        // twice in a row causes no second sync.
        if (count != watered) {
            watered = count;
            requestSync();
        }
    }

    /** The growth-stage integer property, if this block uses one we handle. */
    private static IntegerProperty ageProperty(BlockState state) {
        // Returns null for any block outside the four handled families, or for a state with no
        // integer property named "age"; otherwise the first match.
        Block block = state.getBlock();
        if (!(block instanceof CropBlock) && !(block instanceof StemBlock)
            && !(block instanceof SweetBerryBushBlock) && !(block instanceof CocoaBlock)) {
            return null;
        }
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty ip && ip.getName().equals("age")) return ip;
        }
        return null;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // The count passed to the translation is watered from the last grow pass, even when the
        // text is the off variant.
        lines.add(Component.translatable(powered(USAGE)
            ? "status.electricaly.sprinkler_on" : "status.electricaly.sprinkler_off", watered));
    }
}
