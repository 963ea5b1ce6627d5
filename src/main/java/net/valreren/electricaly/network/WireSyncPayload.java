/*
 * Batches wire additions and wire-id removals into one packet. The codec writes each list as a
 * varint count followed by its entries, added wires first, and the reader rebuilds both lists in
 * that same order. An empty list costs only its zero count.
 */
package net.valreren.electricaly.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.power.Wire;

/**
 * Server-to-client: a batch of wires added and/or wire ids removed. Sent when a
 * wire is laid, restyled or cut, and to a player when it starts tracking a chunk.
 */
public record WireSyncPayload(List<Wire> added, List<Integer> removed) implements CustomPacketPayload {

    public static final Type<WireSyncPayload> TYPE = new Type<>(Electricaly.id("wire_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WireSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.added.size());
                        for (Wire wire : p.added) {
                            // Each wire's byte layout comes from Wire.write and must be exactly
                            // what Wire.read consumes, because the removed count or the next wire
                            // starts directly after it.
                            wire.write(buf);
                        }
                        buf.writeVarInt(p.removed.size());
                        for (int id : p.removed) {
                            buf.writeVarInt(id);
                        }
                    },
                    buf -> {
                        int n = buf.readVarInt();
                        List<Wire> added = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            added.add(Wire.read(buf));
                        }
                        // The removed count follows the last added wire, so it can only be read
                        // after all n wires have been consumed.
                        int m = buf.readVarInt();
                        List<Integer> removed = new ArrayList<>(m);
                        for (int i = 0; i < m; i++) {
                            removed.add(buf.readVarInt());
                        }
                        return new WireSyncPayload(added, removed);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
