// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: not the real host.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity's update tag, taken when the packet is made. */
public record ClientboundBlockEntityDataPacket(BlockPos getPos, CompoundTag getTag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        // Empty lookup here; Minecraft passes the level's registries.
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getUpdateTag(HolderLookup.Provider.EMPTY));
    }
}
