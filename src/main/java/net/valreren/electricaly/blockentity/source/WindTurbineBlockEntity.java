/*
 * Generates power from a simulated wind strength and needs clear air above the block. Once every
 * 20 ticks, staggered by position, serverTick checks the three blocks above for collision shapes.
 * If they are clear, it computes a 0–100 wind percentage and scales WIND_MAX by it into
 * production. computeOutputs publishes production, appendStatus reports either the wind or a
 * blocked mast, and clientTick spins the rotor from the synced output.
 */
package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Generator whose output follows the wind: altitude, slow gusts, rain and thunder and
 * sky access. Produces nothing while the mast above it is obstructed.
 */
public class WindTurbineBlockEntity extends DeviceBlockEntity {

    /** Blocks of clear air required above the turbine. */
    public static final int MAST_HEIGHT = 3;

    private int production;
    private int windPercent;
    private boolean blocked;

    /** Client-only animation; never serialized. */
    public float rotorAngle;
    /**
     * Holds the previous tick's angle so the renderer can interpolate between the two.
     */
    public float rotorAnglePrev;

    public WindTurbineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIND_TURBINE.get(), pos, state, List.of(SlotDef.out("power_out")));
    }

    @Override
    public void serverTick() {
        if ((level.getGameTime() + worldPosition.hashCode()) % 20L != 0L) {
            return;
        }
        boolean free = true;
        for (int i = 1; i <= MAST_HEIGHT; i++) {
            // Any block with a non-empty collision shape counts as an obstruction, and the loop
            // stops at the first one.
            if (!level.getBlockState(worldPosition.above(i)).getCollisionShape(level, worldPosition.above(i)).isEmpty()) {
                free = false;
                break;
            }
        }
        int wind = free ? windPercent() : 0;
        // Wind 50 with a WIND_MAX of 15 gives 7.5, which rounds to 8.
        int p = Math.round(Config.WIND_MAX.get() * wind / 100f);
        // After each update blocked holds !free, so free == blocked means the mast state has just
        // flipped.
        if (p != production || wind != windPercent || free == blocked) {
            production = p;
            windPercent = wind;
            blocked = !free;
            markStateChanged();
            requestEvaluation();
        }
    }

    /** Rough 0–100 wind: base by altitude, smooth gusts, weather surges, sky access. */
    private int windPercent() {
        int seaLevel = level.getSeaLevel();
        // Maps height relative to sea level onto 0..1: at sea level it is 8/120 ≈ 0.07, and at 112
        // blocks above sea level it reaches 1.
        double altitude = Math.max(0, Math.min(1, (worldPosition.getY() - seaLevel + 8) / 120.0));
        double height = 0.15 + 0.85 * altitude;
        double t = level.getGameTime() / 20.0 + (worldPosition.hashCode() & 0xff);
        // t counts seconds plus a 0–255 offset from the position hash, and the two slow sines keep
        // gust between 0.1 and 1.0.
        double gust = 0.55 + 0.25 * Math.sin(t / 47.0) + 0.2 * Math.sin(t / 131.0 + 1.3);
        // Full rain and thunder multiply the result by up to 1.75, so the clamp below is what
        // holds wind at 100.
        double weather = 1.0 + 0.35 * level.getRainLevel(1f) + 0.4 * level.getThunderLevel(1f);
        double sky = level.canSeeSky(worldPosition.above(MAST_HEIGHT)) ? 1.0 : 0.4;
        double factor = height * gust * weather * sky;
        return (int) Math.round(Math.max(0, Math.min(1, factor)) * 100);
    }

    @Override
    public void clientTick() {
        rotorAnglePrev = rotorAngle;
        // speed is the output's share of WIND_MAX, guarded against a zero maximum, so the rotor
        // turns 2 to 16 degrees per tick.
        float speed = (float) getOutput("power_out") / Math.max(1, Config.WIND_MAX.get());
        rotorAngle += 2f + speed * 14f;                       // visual always spins, even without output
        if (rotorAngle > 360f) {
            // Both angles shift together so the interpolation between them does not jump across
            // the wrap.
            rotorAngle -= 360f;
            rotorAnglePrev -= 360f;
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", production);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                blocked ? "status.electricaly.mast_blocked" : "status.electricaly.wind", windPercent));
    }

    public AABB renderBounds() {
        // The box reaches two blocks out on each horizontal side and MAST_HEIGHT + 1 blocks above
        // the base.
        return new AABB(worldPosition).inflate(2, 0, 2).expandTowards(0, MAST_HEIGHT + 1, 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Production", production);
        tag.putInt("Wind", windPercent);
        tag.putBoolean("Blocked", blocked);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        production = tag.getInt("Production");
        windPercent = tag.getInt("Wind");
        blocked = tag.getBoolean("Blocked");
    }
}
