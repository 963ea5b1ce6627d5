// Stand-in for Minecraft's SignBlockEntity: not the real host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SIGN, pos, state); }

    public boolean setText(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        setChanged();
        // This stub always returns true, even when the same text object is set again; Minecraft
        // returns false in that case.
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("front_text", frontText.save());
        tag.put("back_text", backText.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("front_text")) frontText = SignText.load(tag.getCompound("front_text"));
        if (tag.contains("back_text")) backText = SignText.load(tag.getCompound("back_text"));
    }
}
