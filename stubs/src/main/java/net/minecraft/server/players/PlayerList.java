// Stand-in for Minecraft's PlayerList: not the real host.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** The logged-in players; sends each the chunks around it (ChunkWatchEvent.Sent) as it moves. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ServerPlayer, ChunkPos> centres = new HashMap<>();
    /** Where each player's data is kept between logins (<world>/playerdata/<uuid>.dat). */
    @Nullable public Path dataDir;

    public void placeNewPlayer(ServerPlayer player) {
        Path file = dataFile(player);
        if (file != null && Files.exists(file)) {
            try {
                player.load(NbtIo.readCompressed(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        updateChunks(player);
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Path file = dataFile(player);
        if (file != null) {
            try {
                Files.createDirectories(dataDir);
                NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.remove(player);
        centres.remove(player);
        player.discard();
    }

    public void removeAll() {
        for (ServerPlayer p : List.copyOf(players)) remove(p);
    }

    /** Called every server tick. */
    public void tick() {
        for (ServerPlayer p : List.copyOf(players)) updateChunks(p);
    }

    /**
     * Only Sent events are posted; chunks that drop out of a player's square get no UnWatch event,
     * unlike NeoForge, which posts one when a player stops watching a chunk.
     */
    private void updateChunks(ServerPlayer player) {
        ChunkPos now = new ChunkPos(player.blockPosition());
        ChunkPos before = centres.put(player, now);
        if (now.equals(before)) return;
        int r = PacketDistributor.viewDistance;
        for (int x = now.x - r; x <= now.x + r; x++) {
            for (int z = now.z - r; z <= now.z + r; z++) {
                if (before != null && Math.max(Math.abs(x - before.x), Math.abs(z - before.z)) <= r) continue;
                NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, new ChunkPos(x, z), player.serverLevel()));
            }
        }
    }

    @Nullable
    private Path dataFile(ServerPlayer player) {
        return dataDir == null ? null : dataDir.resolve(player.getUUID() + ".dat");
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
}
