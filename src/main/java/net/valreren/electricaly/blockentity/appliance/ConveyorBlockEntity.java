/*
 * Pushes entities along the block's facing while running, and forwards received power to
 * power_out. Running is read from the POWERED block-state property rather than from the inputs;
 * onInputsChanged passes its power result to setPoweredFlag. carry changes the given entity's
 * velocity directly, adding a push along the belt plus a small pull toward the centre line. It
 * stops adding once the entity moves fast enough along the belt.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Tapis roulant : propulse les entités posées dessus. Consomme USAGE tant
 * qu'il tourne. La propulsion est calculée ici et appliquée via la vélocité.
 */
public class ConveyorBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 2;
    private static final double SPEED = 0.09;

    public ConveyorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONVEYOR.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    public boolean isRunning() {
        BlockState bs = getBlockState();
        // A block state without the POWERED property counts as stopped.
        return bs.hasProperty(BlockStateProperties.POWERED) && bs.getValue(BlockStateProperties.POWERED);
    }

    @Override public int getUsage() { return powered(USAGE) ? USAGE : 0; }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean on = powered(USAGE);
        setPoweredFlag(on);
    }

    /** Déplace une entité posée sur le bloc le long de la direction du tapis. */
    public void carry(Entity entity) {
        if (!isRunning()) return;
        // Sneaking players are not moved, so they can stand still on a running belt.
        if (entity.isShiftKeyDown() && entity instanceof Player) return;
        Direction dir = getBlockState().hasProperty(DeviceBlock.FACING)
                ? getBlockState().getValue(DeviceBlock.FACING) : Direction.NORTH;
        // Only horizontal steps are used, so the entity's vertical motion is kept as it is.
        Vec3 push = new Vec3(dir.getStepX(), 0, dir.getStepZ());
        Vec3 motion = entity.getDeltaMovement();
        double cx = worldPosition.getX() + 0.5;
        double cz = worldPosition.getZ() + 0.5;
        // The cross axis gets a centring nudge of 10% of the offset from the block centre. On a
        // north-facing belt, an entity 0.3 west of centre gets +0.03 on x. The travel axis gets no
        // nudge.
        double sideX = dir.getAxis() == Direction.Axis.X ? 0 : (cx - entity.getX()) * 0.1;
        double sideZ = dir.getAxis() == Direction.Axis.Z ? 0 : (cz - entity.getZ()) * 0.1;
        double along = motion.x * push.x + motion.z * push.z;
        // Push is added only while speed along the belt is below 0.18. At 0.2 nothing is added,
        // not even the centring nudge, which caps the acceleration.
        if (along < SPEED * 2) {
            entity.setDeltaMovement(motion.x + push.x * SPEED + sideX, motion.y,
                    motion.z + push.z * SPEED + sideZ);
        }
        // Items on a running belt get a 5-tick pickup delay, applied again only after the previous
        // delay has run out.
        if (entity instanceof ItemEntity item && !item.hasPickUpDelay()) {
            item.setPickUpDelay(5);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(isRunning() ? "status.electricaly.conveyor_on" : "status.electricaly.conveyor_off"));
    }
}
