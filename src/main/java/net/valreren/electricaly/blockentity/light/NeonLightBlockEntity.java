/*
 * Adds a dye colour to a steady light. Using a dye on the block recolours it on the server and
 * consumes one dye outside creative mode. The colour is saved, loaded with a cyan fallback and
 * shown as a status line after the inherited ones. setColor is the programmatic path and only
 * marks state changed, with no sound or item use.
 */
package net.valreren.electricaly.blockentity.light;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A steady light you can recolour by using dye on it. The colour is kept in the block
 * entity's save data and shown in its status.
 */
public class NeonLightBlockEntity extends LightBlockEntity {

    public static final int USAGE = 2;

    /**
     * Cyan until a dye or saved data changes it.
     */
    private DyeColor color = DyeColor.CYAN;

    public NeonLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NEON_LIGHT.get(), pos, state, Kind.STEADY, USAGE);
    }

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
        markStateChanged();
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player,
                                           InteractionHand hand, BlockHitResult hit) {
        // Any dye is handled here, even the current colour: on the client, or for a repeat colour,
        // it just returns success with nothing changed. Other items fall through to the parent
        // handler.
        if (stack.getItem() instanceof DyeItem dye) {
            if (!level.isClientSide && dye.getDyeColor() != color) {
                color = dye.getDyeColor();
                if (!player.isCreative()) stack.shrink(1);
                level.playSound(null, worldPosition, SoundEvents.DYE_USE, SoundSource.BLOCKS, 0.8F, 1.2F);
                markStateChanged();
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return super.onUseItem(stack, player, hand, hit);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        super.appendStatus(lines);
        // Builds the vanilla colour key from the dye name, for example color.minecraft.cyan.
        lines.add(Component.translatable("status.electricaly.neon_color",
                Component.translatable("color.minecraft." + color.getName())));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Color", color.getName());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        DyeColor loaded = DyeColor.byName(tag.getString("Color"), DyeColor.CYAN);
        // Unknown or absent names fall back to cyan through byName; the null check also covers a
        // null result.
        color = loaded == null ? DyeColor.CYAN : loaded;
    }
}
