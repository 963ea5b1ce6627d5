// Stand-in for Minecraft's ClientLevel: not the real host.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's view of a server level (same process): blocks and entities are read from the server's contents; block
 * entities are client copies loaded from the server's update tag (as chunk and block-entity packets would carry them).
 * Block changes and spawns the client predicts are dropped: the server's own result is what the client then sees.
 */
public class ClientLevel extends Level {
    private final Level server;
    private final Map<BlockPos, BlockEntity[]> copies = new HashMap<>(); // pos -> {server's, client copy}

    public ClientLevel(Level server) {
        super(server);
        this.server = server;
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return !isOutsideBuildHeight(pos); }
    @Override public boolean addFreshEntity(Entity entity) { return false; }
    @Override public void addEntity(Entity entity) { if (!contents.entities.contains(entity)) contents.entities.add(entity); }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity real = server.getBlockEntity(pos);
        BlockEntity[] pair = copies.get(pos);
        if (real == null || real.isRemoved()) {
            copies.remove(pos);
            return null;
        }
        if (pair == null || pair[0] != real) {
            BlockEntity copy = real.getType().create(pos.immutable(), real.getBlockState());
            if (copy == null) return null;
            copy.setLevel(this);
            copies.put(pos.immutable(), pair = new BlockEntity[]{real, copy});
            sync(pair);
        }
        return pair[1];
    }

    /** Brings every client copy up to date with its server block entity (the block-entity data packets). */
    public void syncBlockEntities() {
        copies.values().removeIf(p -> p[0].isRemoved() || server.getBlockEntity(p[0].getBlockPos()) != p[0]);
        copies.values().forEach(ClientLevel::sync);
    }

    private static void sync(BlockEntity[] pair) {
        pair[1].setBlockState(pair[0].getBlockState());
        pair[1].loadWithComponents(pair[0].getUpdateTag(HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
    }
}
