package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** While powered, baby animals within RADIUS grow up eight times faster. */
public class IncubatorBlockEntity extends DeviceBlockEntity {
    public static final int USAGE = 4;
    /**
     * The 1x1x1 box grows by RADIUS on every side: a 9x9x9 cube centred on the incubator.
     */
    private static final int RADIUS = 4;
    /**
     * Extra age given to each baby every 20 ticks: 7 ticks per tick on top of its own one, so it
     * grows 8 times as fast.
     */
    private static final int BOOST = 7 * 20;

    public IncubatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INCUBATOR.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    @Override
    public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() { out("power_out", passthrough(USAGE)); }

    @Override
    protected void onInputsChanged() {
        setPoweredFlag(powered(USAGE));
    }

    @Override
    public void serverTick() {
        // Every incubator boosts on the same tick, once every 20 ticks, which is the interval
        // BOOST is sized for.
        if (!powered(USAGE) || level.getGameTime() % 20 != 0) return;
        AABB box = new AABB(worldPosition).inflate(RADIUS);
        // The filter takes babies only. The clamp keeps age from passing 0: at -100, adding 140
        // gives 0, not 40.
        for (AgeableMob mob : level.getEntitiesOfClass(AgeableMob.class, box, AgeableMob::isBaby)) {
            // Age counts up to 0, where the baby becomes an adult.
            mob.setAge(Math.min(0, mob.getAge() + BOOST));
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                powered(USAGE) ? "status.electricaly.powered" : "status.electricaly.unpowered", USAGE));
    }
}
