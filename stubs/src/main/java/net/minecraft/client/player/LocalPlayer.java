// Stand-in for Minecraft's LocalPlayer: not the real host.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

/**
 * The client's player, in the client level: a mirror of the local ServerPlayer (same process). It shares that player's
 * abilities; its inventory is a copy the server keeps in sync (syncInventory); position comes from the server, look
 * angles go both ways (see Minecraft.syncPlayer).
 */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final Input input = new Input();
    final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer, Level clientLevel) {
        super(clientLevel, serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        syncInventory();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Copies the server's slots and selected slot over the client's (the server's slot updates). */
    public void syncInventory() {
        Inventory own = getInventory(), server = serverPlayer.getInventory();
        for (int i = 0; i < server.getContainerSize(); i++) own.setItem(i, server.getItem(i).copy());
        own.selected = server.selected;
    }

    /**
     * Returns the server player's own object, unlike Minecraft, where the client player keeps a
     * separate copy.
     */
    @Override
    public net.minecraft.world.entity.player.Abilities getAbilities() {
        return serverPlayer.getAbilities();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    /** Closing on the client closes the shared server menu. */
    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
    }
}
