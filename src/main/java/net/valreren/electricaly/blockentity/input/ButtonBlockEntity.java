/*
 * Handles a player's use of the button block: on the server each use plays a click at the block
 * and hands a fixed tick count to the inherited pulse() call, while the client side only reports
 * success.
 */
package net.valreren.electricaly.blockentity.input;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Push input: pressing it plays a click and emits a one-second pulse.
 */
public class ButtonBlockEntity extends PulseDeviceBlockEntity {

    public static final int PULSE_TICKS = 20;

    public ButtonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BUTTON.get(), pos, state);
    }

    /** Plays the click sound and starts the pulse. */
    public void press() {
        level.playSound(null, worldPosition, SoundEvents.STONE_BUTTON_CLICK_ON,
                SoundSource.BLOCKS, 0.5f, 0.8f);
        pulse(PULSE_TICKS);
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server plays the sound and starts the pulse; the client still returns success
        // so the hand swings without running press() a second time.
        if (!level.isClientSide) press();
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
