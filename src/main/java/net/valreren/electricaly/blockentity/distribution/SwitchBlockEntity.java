/*
 * Holds one on/off flag that gates power_in to power_out. The flag changes only through setOn,
 * reached by a hand toggle on the server or by rising edges on the two control inputs. setOn
 * stores the flag and requests re-evaluation so computeOutputs sees it; it also mirrors the flag
 * into the POWERED block state when the block has one, and plays a click. The flag is saved and
 * loaded with the entity's NBT.
 */
package net.valreren.electricaly.blockentity.distribution;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Switch: passes {@code power_in} to {@code power_out} while on. A rising edge on
 *  {@code switch_on} turns it on, one on {@code switch_off} turns it off; it can also be
 *  toggled by hand. */
public class SwitchBlockEntity extends DeviceBlockEntity {

    public static final String SWITCH_ON = "switch_on";
    public static final String SWITCH_OFF = "switch_off";

    private boolean on;

    public SwitchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SWITCH.get(), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.in(SWITCH_ON), SlotDef.in(SWITCH_OFF),
                SlotDef.out("power_out")));
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean newState) {
        // Setting the current state again does nothing, so repeated edges cause no sound, block
        // update or re-evaluation.
        if (on == newState) {
            return;
        }
        on = newState;
        markStateChanged();
        requestEvaluation();
        BlockState state = getBlockState();
        // Only blocks that define POWERED get the visual update. Flag 3 notifies neighbours and
        // sends the change to clients.
        if (state.hasProperty(BlockStateProperties.POWERED)) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.POWERED, newState), 3);
        }
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.4f,
                newState ? 0.6f : 0.5f);
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // The toggle runs only on the server; the client just reports success.
        if (!level.isClientSide) {
            setOn(!on);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onInputsChanged() {
        // Both edges are checked in order, so if both inputs rise in the same change the switch
        // ends up off.
        if (rose(SWITCH_ON)) {
            setOn(true);
        }
        if (rose(SWITCH_OFF)) {
            setOn(false);
        }
    }

    @Override
    public void computeOutputs() {
        out("power_out", on ? in("power_in") : 0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("On", on);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads false, so the switch loads as off.
        on = tag.getBoolean("On");
    }
}
