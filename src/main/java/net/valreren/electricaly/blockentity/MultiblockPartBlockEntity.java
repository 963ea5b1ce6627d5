package net.valreren.electricaly.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * A part of a multiblock (pylon shaft, garage door panel). It only remembers where its master
 * is; saved and synced so client shapes can resolve the master too.
 */
public class MultiblockPartBlockEntity extends BlockEntity {
    /** Its own position until linked, so an unlinked part resolves to no master. */
    private BlockPos masterPos;

    public MultiblockPartBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MULTIBLOCK_PART.get(), pos, state);
        // An unlinked part points at itself.
        this.masterPos = pos;
    }

    public BlockPos getMasterPos() {
        return masterPos;
    }

    public void setMasterPos(BlockPos masterPos) {
        // Stored as an immutable copy, so a mutable position passed in cannot change it later.
        this.masterPos = masterPos.immutable();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Master", NbtUtils.writeBlockPos(masterPos));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing or unreadable tag falls back to its own position, the same unlinked state as a
        // new part.
        masterPos = NbtUtils.readBlockPos(tag, "Master").orElse(worldPosition);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved data, Master included, goes to clients on chunk load.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Builds the packet from getUpdateTag, so block updates carry Master as well.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
