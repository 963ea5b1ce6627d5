// Stand-in for Minecraft's LocalPlayer: not the real host.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The client's player: a mirror of the local ServerPlayer (same process). It shares that player's inventory and
 * abilities; position comes from the server, look angles go both ways (see Minecraft.syncPlayer).
 */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final Input input = new Input();
    final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public Inventory getInventory() {
        return serverPlayer.getInventory();
    }

    @Override
    public net.minecraft.world.entity.player.Abilities getAbilities() {
        return serverPlayer.getAbilities();
    }

    @Override
    public ItemStack getMainHandItem() {
        return serverPlayer.getMainHandItem();
    }

    @Override
    public ItemStack getOffhandItem() {
        return serverPlayer.getOffhandItem();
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
