/*
 * Models a circuit breaker that passes power_in to power_out until sustained demand above a
 * configurable rating opens it. serverTick counts consecutive calls with demand over the rating
 * and trips after twenty; surge trips at once. Tripping and resetting each flip the flag, mirror
 * it into the block's powered property, mark state changed and request re-evaluation, so
 * computeOutputs sees the new flag. A rising edge on reset, or a sneak-use while tripped, closes
 * it again. Rating and tripped state are saved; the overload count is not.
 */
package net.valreren.electricaly.blockentity.logic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A breaker with a trip rating. Demand over the rating for a second trips it, passing
 * nothing through and signalling on {@code tripped}; the {@code reset} slot closes it
 * again. Sneak + use resets it too.
 */
public class BreakerBlockEntity extends DeviceBlockEntity {

    /** Name of the output slot that signals a trip. */
    public static final String TRIPPED = "tripped";
    public static final DeviceProperty RATING = new DeviceProperty("trip_watts", 1, 10000, "W");

    /**
     * Consecutive over-rating calls needed to trip; at 20 ticks a second that is one second.
     */
    private static final int TRIP_TICKS = 20;

    private int rating = 50;
    private boolean tripped;
    /**
     * Not saved, so a reload starts the count over.
     */
    private int overloadTicks;

    public BreakerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BREAKER.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in("reset"),
                SlotDef.out("power_out"), SlotDef.out("tripped")));
    }

    public boolean isTripped() {
        return tripped;
    }

    @Override
    public void computeOutputs() {
        int in = in("power_in");
        out("power_out", tripped ? 0 : in);
        // Signals 1 only while tripped and something is still feeding power_in, otherwise 0.
        out("tripped", tripped && in > 0 ? 1 : 0);
    }

    @Override
    protected void onInputsChanged() {
        // Only the edge counts: holding reset high does not keep the breaker closed against a
        // later trip.
        if (rose("reset")) reset();
    }

    @Override
    public void serverTick() {
        if (tripped) return;
        // Strictly greater: with rating 50, a demand of 50 never trips, while 60 for 20 calls in a
        // row trips on the twentieth. One call at or below 50 in between restarts the count.
        if (getDemand() > rating) {
            overloadTicks++;
            if (overloadTicks >= TRIP_TICKS) trip();
        } else {
            overloadTicks = 0;
        }
    }

    /** A surge: knock it open regardless of load. No-op if already open. */
    public void surge() {
        if (!tripped) trip();
    }

    private void trip() {
        tripped = true;
        overloadTicks = 0;
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.8F, 0.6F);
        syncFlag();
        markStateChanged();
        // Re-evaluation is what drops power_out to zero; the flag alone changes no output.
        requestEvaluation();
    }

    public void reset() {
        if (!tripped) return;
        tripped = false;
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.8F, 1.2F);
        syncFlag();
        markStateChanged();
        requestEvaluation();
    }

    private void syncFlag() {
        BlockState state = getBlockState();
        if (state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED) != tripped) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, tripped),
                    3);
        }
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // A sneak-use on a closed breaker, or any plain use, falls through to the default
        // handling.
        if (player.isShiftKeyDown() && tripped) {
            if (!level.isClientSide) reset();
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return super.onUse(player, hand, hit);
    }

    @Override
    public List<DeviceProperty> getProperties() {
        return List.of(RATING);
    }

    @Override
    public int getProperty(String id) {
        // Only one property exists, so the id is not checked.
        return rating;
    }

    @Override
    public void setProperty(String id, int value) {
        // Clamped through RATING, declared with bounds 1 to 10000 W.
        rating = RATING.clamp(value);
        markStateChanged();
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable(
                tripped ? "status.electricaly.breaker_tripped" : "status.electricaly.breaker_ok",
                getDemand(), rating));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Rating", rating);
        tag.putBoolean("Tripped", tripped);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        rating = tag.contains("Rating") ? tag.getInt("Rating") : 50;
        // A missing Tripped key reads as false, so the breaker loads closed.
        tripped = tag.getBoolean("Tripped");
    }
}
