// Stand-in for NeoForge's IPayloadContext: not the real host.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server, the local player on the client. */
    Player player();

    /** Everything runs on the one game thread here, so the work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
