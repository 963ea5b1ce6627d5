/*
 * Keeps two text lines and a dye colour for a sign block, and tracks whether the sign is lit.
 * Power changes arrive through onInputsChanged, which updates the lit flag and copies it into the
 * block state's LIT property. Text changes come in through setText, and colour changes through
 * dyes in onUseItem. onUse hands the sign to ClientHooks.openLedSign on the client. Each change
 * goes through markStateChanged, and all four values are saved under fixed NBT keys, with the
 * colour stored by name.
 */
package net.valreren.electricaly.blockentity.appliance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.client.ClientHooks;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A sign wired into the circuit: two lines of dyed text, lit while powered.
 */
public class LedSignBlockEntity extends DeviceBlockEntity {

    /**
     * Power amount passed to powered and passthrough; getUsage reports it only while
     * powered(USAGE) is true, and 0 otherwise.
     */
    public static final int USAGE = 2;
    /**
     * Upper bound in characters that setText applies; a 30-character line keeps its first 24.
     */
    public static final int MAX_LENGTH = 24;

    private String line1 = "";
    private String line2 = "";
    private DyeColor color = DyeColor.RED;
    /**
     * Last result of the power test seen by onInputsChanged; saved as Lit.
     */
    private boolean lit;

    public LedSignBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LED_SIGN.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    public String line1() { return line1; }
    public String line2() { return line2; }
    public DyeColor getColor() { return color; }
    public boolean isLit() { return lit; }

    /**
     * Truncates each line to MAX_LENGTH on its own, then marks the state changed once for both. A
     * null argument throws NullPointerException at length().
     */
    public void setText(String first, String second) {
        this.line1 = first.length() > MAX_LENGTH ? first.substring(0, MAX_LENGTH) : first;
        this.line2 = second.length() > MAX_LENGTH ? second.substring(0, MAX_LENGTH) : second;
        markStateChanged();
    }

    public void setColor(DyeColor color) {
        this.color = color;
        markStateChanged();
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        // Sends whatever passthrough(USAGE) yields out on power_out, so devices wired after the
        // sign are fed through it.
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean now = powered(USAGE);
        // Only a real change flips lit and marks the state changed, so repeated input updates at
        // the same power cause no extra save.
        if (now != lit) {
            lit = now;
            markStateChanged();
        }
        BlockState state = getBlockState();
        // The hasProperty guard keeps getValue from throwing on a block without LIT. The
        // inequality check avoids a setBlock with UPDATE_ALL on every input change.
        if (state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT) != now) {
            level.setBlock(worldPosition, state.setValue(BlockStateProperties.LIT, now), Block.UPDATE_ALL);
        }
    }

    @Override
    public InteractionResult onUse(Player player, InteractionHand hand, BlockHitResult hit) {
        // Players failing canConfigure get FAIL on both sides. Otherwise the client calls
        // ClientHooks.openLedSign, and both sides return sidedSuccess.
        if (!canConfigure(player)) return InteractionResult.FAIL;
        if (level.isClientSide) {
            ClientHooks.openLedSign(this);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.getItem() instanceof DyeItem dye) {
            // The colour changes only on the server and only when it differs. Dyeing a red sign
            // with red dye uses no dye and plays no sound, yet still returns success, so the click
            // counts as handled.
            if (!level.isClientSide && dye.getDyeColor() != color) {
                setColor(dye.getDyeColor());
                if (!player.isCreative()) stack.shrink(1);
                level.playSound(null, worldPosition, SoundEvents.DYE_USE, SoundSource.BLOCKS, 0.8f, 1.2f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any item that is not a dye falls through to the block's default interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void appendStatus(List<Component> lines) {
        // Joins the two lines with a space and trims the result. An empty first line with "HI" as
        // the second shows "HI", and two empty lines show an empty string.
        lines.add(Component.translatable(lit ? "status.electricaly.sign_on" : "status.electricaly.sign_off",
                (line1 + " " + line2).trim()));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Line1", line1);
        tag.putString("Line2", line2);
        tag.putString("Color", color.getName());
        tag.putBoolean("Lit", lit);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        line1 = tag.getString("Line1");
        line2 = tag.getString("Line2");
        // byName falls back to RED for an unknown or empty name, and the null check maps a null
        // result to RED as well.
        DyeColor c = DyeColor.byName(tag.getString("Color"), DyeColor.RED);
        color = c == null ? DyeColor.RED : c;
        lit = tag.getBoolean("Lit");
    }
}
