// Stand-in for NeoForge's PacketDistributor: not the real host.
package net.neoforged.neoforge.network;

import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends in-process: the payload is encoded with its StreamCodec, decoded again and handed to the
 * other side's handler. The client side (H6) sets the two fields when its player joins.
 */
public final class PacketDistributor {
    /** The local client's player: the context player of client-bound payloads. Null on a server-only run. */
    public static Player clientPlayer;
    /** The server-side player the local client controls: the sender of server-bound payloads. */
    public static ServerPlayer clientServerPlayer;
    /** Chunks (Chebyshev distance) a player tracks around its own chunk. */
    public static int viewDistance = 10;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (clientServerPlayer != null) deliver(PayloadRegistrar.TO_SERVER, payload, clientServerPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Only the local player receives anything; NeoForge sends to any connected player.
        if (player != null && player == clientServerPlayer && clientPlayer != null) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, clientPlayer);
        }
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            // Tracking is guessed from chunk distance here; NeoForge asks the chunk map who tracks
            // the chunk.
            if (Math.max(Math.abs(at.x - chunk.x), Math.abs(at.z - chunk.z)) <= viewDistance) {
                sendToPlayer(player, payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> table,
            T payload, Player receiverPlayer) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) table.get(id);
        if (reg == null) throw new IllegalStateException("no handler registered for payload " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.EMPTY);
        reg.codec().encode(buf, payload);
        T copy = reg.codec().decode(buf);
        reg.handler().handle(copy, () -> receiverPlayer);
    }
}
