// Stand-in for Minecraft's ClientLevel: not the real host.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of a server level (same process): blocks are read from the server's contents; block entities are
 * client copies loaded from the server's update tag (as chunk and block-entity packets would carry them); entities in
 * view are client copies made from the same type, moved through lerpTo and given the server's data each tick (as the
 * spawn, move and data packets would), and gone when the server's entity goes.
 * Block changes and spawns the client predicts are dropped: the server's own result is what the client then sees.
 */
public class ClientLevel extends Level {
    /** How far from the player the client holds entities: the host's default view distance, 12 chunks. */
    private static final int VIEW_BLOCKS = 12 * 16;
    public final Level server;
    private final Map<BlockPos, BlockEntity[]> copies = new HashMap<>(); // pos -> {server's, client copy}
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Entity, Entity> entityCopies = new IdentityHashMap<>(); // server's -> client copy

    public ClientLevel(Level server) {
        super(server);
        this.server = server;
    }

    /**
     * Changes nothing and reports success for any position inside the build height, unlike
     * Minecraft, whose client level writes the predicted state until the server corrects it.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return !isOutsideBuildHeight(pos); }
    @Override public boolean addFreshEntity(Entity entity) { return false; }
    /** Played here only when the local player makes it (the server sends it to everyone else). */
    @Override
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        if (player != null && player == Minecraft.getInstance().player)
            Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }

    @Override public void addEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }
    @Override protected List<Entity> entities() { return entities; }

    /** The spawn, move, data and remove packets for the server's entities in view of {@code player}. */
    public void syncEntities(Entity player) {
        AABB view = new AABB(player.position(), player.position()).inflate(VIEW_BLOCKS, MAX_Y - MIN_Y, VIEW_BLOCKS);
        Set<Entity> inView = new LinkedHashSet<>(server.getEntities(null, view)); // entities compare by identity
        entityCopies.entrySet().removeIf(e -> {
            if (inView.contains(e.getKey())) return false;
            e.getValue().remove(Entity.RemovalReason.DISCARDED);
            return true;
        });
        for (Entity real : inView) {
            Entity copy = entityCopies.get(real);
            if (copy == null) {
                copy = real.getType().create(this); // none for players: the local one mirrors its own
                if (copy == null) continue;
                copy.setId(real.getId());
                copy.setUUID(real.getUUID());
                copy.moveTo(real.getX(), real.getY(), real.getZ(), real.getYRot(), real.getXRot());
                entityCopies.put(real, copy);
                entities.add(copy);
            } else {
                copy.lerpTo(real.getX(), real.getY(), real.getZ(), real.getYRot(), real.getXRot(), 3);
            }
            copy.getEntityData().assignValues(real.getEntityData());
            copy.setCustomName(real.getCustomName());
            copy.setOnGround(real.onGround());
            copy.setDeltaMovement(real.getDeltaMovement());
            if (real instanceof ItemEntity item) ((ItemEntity) copy).setItem(item.getItem().copy());
        }
    }

    /** The client's entity ticks; the local player's moves come from the server. */
    public void tickEntities(Entity player) {
        for (Entity e : List.copyOf(entities)) if (e != player && !e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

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
