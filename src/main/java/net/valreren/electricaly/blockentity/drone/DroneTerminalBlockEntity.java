/*
 * A terminal block that needs USAGE power on "power_in" to operate and hands on the rest through
 * "power_out". Its powered flag is recomputed whenever inputs change and is persisted along with
 * the in-use flag. Right-clicking it on the server while powered sends that player a
 * RemoteTargetsPayload holding every drone within the configured range and every loaded security
 * camera within it, nearest first. inUse is set from outside through setInUse and affects only the
 * status text and the saved data.
 */
package net.valreren.electricaly.blockentity.drone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.network.RemoteTargetsPayload;
import net.valreren.electricaly.registry.ModBlockEntities;

public class DroneTerminalBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 5;

    private boolean powered;
    private boolean inUse;

    public DroneTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRONE_TERMINAL.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    public boolean isPowered() { return powered; }

    /**
     * State is marked only on a real change, so repeated calls with the same value do nothing.
     */
    public void setInUse(boolean value) {
        if (inUse != value) {
            inUse = value;
            markStateChanged();
        }
    }

    @Override
    public int getUsage() {
        // The terminal draws either all of USAGE or nothing.
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        // The saved flag is marked only on change, but setPoweredFlag runs on every input change.
        boolean p = powered(USAGE);
        if (p != powered) {
            powered = p;
            markStateChanged();
        }
        setPoweredFlag(p);
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client this returns success without doing anything, because only a ServerPlayer
        // can receive the packet.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // The required power is shown in the action bar.
        if (!powered) {
            player.displayClientMessage(
                    Component.translatable("message.electricaly.terminal_unpowered", USAGE), true);
            return InteractionResult.FAIL;
        }
        PacketDistributor.sendToPlayer(sp, new RemoteTargetsPayload(worldPosition, listTargets()));
        return InteractionResult.SUCCESS;
    }

    /** All drones (kind 1) and cameras (kind 2) in range, nearest first. */
    public List<RemoteTargetsPayload.Target> listTargets() {
        List<RemoteTargetsPayload.Target> out = new ArrayList<>();
        double range = Config.DRONE_RANGE.get();
        // This cast needs a server-side level; onUse reaches it only with a ServerPlayer.
        ServerLevel sl = (ServerLevel) level;
        // The inflated box is a cube, and the distance test below trims its corners.
        AABB box = new AABB(worldPosition).inflate(range);
        for (DroneEntity d : sl.getEntitiesOfClass(DroneEntity.class, box)) {
            // Distance is truncated to whole blocks before the range check, so 32.9 against a
            // range of 32 becomes 32 and is kept.
            int dist = (int) Math.sqrt(d.distanceToSqr(worldPosition.getCenter()));
            if (dist > range) continue;
            int pct = d.getCharge() * 100 / Math.max(1, d.getCapacity());
            // Kind 1 marks a drone, and the final flag is true only when no one controls the drone
            // and it has charge.
            out.add(new RemoteTargetsPayload.Target(
                    1, d.getId(), d.blockPosition(), d.getName().getString(), dist, pct,
                    !d.isControlled() && d.getCharge() > 0));
        }
        // Cameras come from the loaded-camera registry rather than an entity search, and distance
        // is measured between block positions.
        for (SecurityCameraBlockEntity cam : SecurityCameraBlockEntity.loaded(level)) {
            int dist = (int) Math.sqrt(cam.getBlockPos().distSqr(worldPosition));
            if (dist > range) continue;
            // Cameras use id 0 and report 100 or 0 as their percent, and they are available only
            // when powered and not already viewed.
            out.add(new RemoteTargetsPayload.Target(
                    2, 0, cam.getBlockPos(), cam.getLabel(), dist,
                    cam.isPowered() ? 100 : 0,
                    cam.isPowered() && !cam.isViewed()));
        }
        // List.sort is stable, so at equal distance drones stay ahead of cameras.
        out.sort((a, b) -> Integer.compare(a.distance(), b.distance()));
        return out;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                !powered ? "status.electricaly.unpowered"
                        : inUse ? "status.electricaly.terminal_busy" : "status.electricaly.terminal_ready",
                USAGE));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Powered", powered);
        tag.putBoolean("InUse", inUse);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        powered = tag.getBoolean("Powered");
        inUse = tag.getBoolean("InUse");
    }
}
