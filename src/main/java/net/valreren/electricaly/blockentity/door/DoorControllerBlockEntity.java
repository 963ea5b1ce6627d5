package net.valreren.electricaly.blockentity.door;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.power.PowerNetwork;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Puts whatever open-able thing is touching it under wire control, with open,
 * close and toggle inputs, and reports "any of my doors is open" as an event
 * output.
 *
 * The inputs act on their rising edge, so a held signal opens or closes only
 * once.
 */
public class DoorControllerBlockEntity extends DeviceBlockEntity {
    /** Opening is the whole job, so the base cost covers it. */
    public static final int USAGE = 1;

    private int controlled;
    private boolean anyOpen;

    /** Client-side copy of isWired(), taken from the update tag. */
    private boolean clientWired;

    public DoorControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DOOR_CONTROLLER.get(), pos, state, List.of(
                SlotDef.in("power_in"),
                SlotDef.in("open"),
                SlotDef.in("close"),
                SlotDef.in("toggle"),
                SlotDef.out("power_out"),
                SlotDef.out("events")));
    }

    /** True when any of the input slots has a wire attached. */
    public boolean isWired() {
        // On the client the network is not available, so the value synced in the update tag is
        // used instead.
        if (!(level instanceof ServerLevel server)) return clientWired;
        PowerNetwork grid = PowerNetwork.get(server);
        // Only the input slots count; wires on the outputs do not make the controller wired.
        for (String port : new String[]{"power_in", "open", "close", "toggle"}) {
            if (grid.wireTo(new net.valreren.electricaly.power.WireEnd.SlotKey(
                    worldPosition, port)) != null) return true;
        }
        return false;
    }

    /** Whether this controller would affect the door/trapdoor/gate at {@code pos}. */
    public boolean controls(BlockPos pos) {
        // Only the six directly touching blocks count.
        for (Direction dir : Direction.values()) {
            BlockPos touching = worldPosition.relative(dir);
            if (touching.equals(pos)) return true;
            // Half a door is enough: applying a state to one controls both.
            BlockState state = level.getBlockState(touching);
            // An upper half touching the controller also claims the lower half below it, and a
            // lower half claims the one above.
            if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                    && state.getValue(net.minecraft.world.level.block.DoorBlock.HALF)
                            == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER
                    && touching.below().equals(pos)) return true;
            if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                    && state.getValue(net.minecraft.world.level.block.DoorBlock.HALF)
                            == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                    && touching.above().equals(pos)) return true;
        }
        return false;
    }

    @Override
    public void serverTick() {
        // Doors change state outside any device's view, so poll rather than hook
        // block updates. Four ticks is fast enough to read as immediate.
        if (level.getGameTime() % 4L != 0L) return;

        // Trapdoors and fence gates count as well as doors, so the events output means any
        // controlled opening is open.
        boolean open = false;
        for (Direction dir : Direction.values()) {
            BlockState state = level.getBlockState(worldPosition.relative(dir));
            if (state.hasProperty(net.minecraft.world.level.block.DoorBlock.OPEN)
                    && state.getValue(net.minecraft.world.level.block.DoorBlock.OPEN)
                    && (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                        || state.getBlock() instanceof net.minecraft.world.level.block.TrapDoorBlock
                        || state.getBlock() instanceof net.minecraft.world.level.block.FenceGateBlock)) {
                open = true;
                break;
            }
            // A lockable door reports its own open state; ask it.
            if (level.getBlockEntity(worldPosition.relative(dir)) instanceof LockableDoorBlockEntity lock
                    && lock.isOpen()) {
                open = true;
                break;
            }
        }
        // Changes found here need to reach the client too, so sync as well as
        // re-evaluate.
        if (open != anyOpen) {
            anyOpen = open;
            requestEvaluation();
            requestSync();
        }
    }

    @Override
    public int getUsage() {
        // Draws nothing while unpowered.
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    protected void onInputsChanged() {
        // Unpowered inputs are ignored entirely, and edges seen while unpowered are not replayed
        // later.
        if (!powered(USAGE)) return;

        // Open and close rising together leave the blocks closed, because close is applied second.
        if (rose("open")) apply(Boolean.TRUE);
        if (rose("close")) apply(Boolean.FALSE);
        // A toggle is resolved per block inside apply, from each block's
        // current state.
        if (rose("toggle")) apply(null);
    }

    /**
     * @param open true, false, or null for toggle.
     */
    private void apply(Boolean open) {
        int count = 0;
        for (Direction dir : Direction.values()) {
            BlockPos touching = worldPosition.relative(dir);
            BlockState state = level.getBlockState(touching);

            // Doors are normalised to the lower half, so a door touched by both halves may be set
            // twice and counted twice.
            if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock) {
                // Normalise to the lower half so the pair is always set together.
                if (state.getValue(net.minecraft.world.level.block.DoorBlock.HALF)
                        == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER) {
                    touching = touching.below();
                    state = level.getBlockState(touching);
                    // A lone upper half with no door below is skipped and not counted.
                    if (!(state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock)) continue;
                }
                if (level.getBlockEntity(touching) instanceof LockableDoorBlockEntity door) {
                    // A toggle reads each door's own current state, so mixed doors each flip
                    // rather than all going one way.
                    door.setOpen(open == null ? !door.isOpen() : open);
                } else {
                    boolean target = open == null
                            ? !state.getValue(net.minecraft.world.level.block.DoorBlock.OPEN) : open;
                    ((net.minecraft.world.level.block.DoorBlock) state.getBlock())
                            .setOpen(null, level, state, touching, target);
                }
                count++;
                continue;
            }

            if (state.getBlock() instanceof net.minecraft.world.level.block.TrapDoorBlock) {
                boolean target = open == null
                        ? !state.getValue(net.minecraft.world.level.block.TrapDoorBlock.OPEN) : open;
                // Only changes state when the target differs, so no sound or event fires for a
                // block already in place.
                if (state.getValue(net.minecraft.world.level.block.TrapDoorBlock.OPEN) != target) {
                    level.setBlock(touching, state.setValue(
                            net.minecraft.world.level.block.TrapDoorBlock.OPEN, target), 3);
                    level.playSound(null, touching, target
                                    ? net.minecraft.sounds.SoundEvents.IRON_TRAPDOOR_OPEN
                                    : net.minecraft.sounds.SoundEvents.IRON_TRAPDOOR_CLOSE,
                            net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
                    level.gameEvent(null, target ? net.minecraft.world.level.gameevent.GameEvent.BLOCK_OPEN
                            : net.minecraft.world.level.gameevent.GameEvent.BLOCK_CLOSE, touching);
                }
                count++;
                continue;
            }

            if (state.getBlock() instanceof net.minecraft.world.level.block.FenceGateBlock) {
                boolean target = open == null
                        ? !state.getValue(net.minecraft.world.level.block.FenceGateBlock.OPEN) : open;
                if (state.getValue(net.minecraft.world.level.block.FenceGateBlock.OPEN) != target) {
                    level.setBlock(touching, state.setValue(
                            net.minecraft.world.level.block.FenceGateBlock.OPEN, target), 3);
                    level.gameEvent(null, target ? net.minecraft.world.level.gameevent.GameEvent.BLOCK_OPEN
                            : net.minecraft.world.level.gameevent.GameEvent.BLOCK_CLOSE, touching);
                }
                count++;
                continue;
            }

            // Anything else that opens is handled through its lockable door
            // block entity.
            if (level.getBlockEntity(touching) instanceof LockableDoorBlockEntity door) {
                door.setOpen(open == null ? !door.isOpen() : open);
                count++;
            }
        }
        // The count is only known after a command, so the status shows the doors last acted on,
        // not those currently touching.
        if (count != controlled) {
            controlled = count;
            requestSync();
        }
    }

    @Override
    public void computeOutputs() {
        // Passes on the power left after this device's own usage.
        out("power_out", passthrough(USAGE));
        // 1 while any neighbouring door is open.
        out("events", anyOpen ? 1 : 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putBoolean("AnyOpen", anyOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        anyOpen = tag.getBoolean("AnyOpen");
        // Wired is only present in the update tag; a saved tag without it reads as false.
        clientWired = tag.getBoolean("Wired");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = super.getUpdateTag(lookup);
        // The client cannot see the network, so it is sent the wired state.
        tag.putBoolean("Wired", isWired());
        return tag;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.doors_controlled", controlled));
    }
}
