/*
 * Opens and closes an electric door from its block entity: setOpen writes the OPEN property to
 * this block and to the matching upper half above, then plays the door type's sound, emits a game
 * event and calls onOpenStateChanged.
 */
package net.valreren.electricaly.blockentity.door;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.valreren.electricaly.block.ElectricDoorBlock;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Block entity for the electric door. setOpen sets the open state of both
 * halves and plays the door's sound.
 */
public class DoorBlockEntity extends LockableDoorBlockEntity {
    public DoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DOOR.get(), pos, state);
    }

    @Override
    public boolean isOpen() {
        BlockState state = getBlockState();
        // A state without the OPEN property reads as closed instead of throwing.
        return state.hasProperty(DoorBlock.OPEN) && state.getValue(DoorBlock.OPEN);
    }

    @Override
    public void setOpen(boolean open) {
        BlockState state = getBlockState();
        // Returns without change when the block here is no longer an electric door.
        if (!(state.getBlock() instanceof ElectricDoorBlock block)) {
            return;
        }
        // A request for the current state returns early, so no sound or event fires twice.
        if (state.getValue(DoorBlock.OPEN) == open) {
            return;
        }

        // Flip the whole two-block door so the lower half never stays shut
        // while the upper half swings.
        level.setBlock(worldPosition, state.setValue(DoorBlock.OPEN, open), 11);

        // The upper half is looked for only directly above this block.
        BlockPos other = worldPosition.above();
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(block) && otherState.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            level.setBlock(other, otherState.setValue(DoorBlock.OPEN, open), 11);
        }

        // Pitch varies between 0.9 and 1.0.
        level.playSound(null, worldPosition, open ? block.type().doorOpen() : block.type().doorClose(),
                SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.1F + 0.9F);
        level.gameEvent(null, open ? GameEvent.BLOCK_OPEN
                : GameEvent.BLOCK_CLOSE, worldPosition);
        // Runs last, once both halves carry the new state.
        onOpenStateChanged();
    }
}
