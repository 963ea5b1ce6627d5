// Stand-in for Minecraft's ServerPlayer: not the real host.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import org.jetbrains.annotations.Nullable;

/** A player on the server, without a network connection. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** A menu the server opened for a player, with the extra data written for the client's menu constructor. */
    public record MenuOpened(ServerPlayer player, MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {}

    /** Set by the client side to open the matching screen; null on a server-only run. */
    @Nullable public static Consumer<MenuOpened> clientMenuOpener;

    /** A sound the server sent a player. */
    public record SoundHeard(ServerPlayer player, SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    /** Set by the client side to play the sounds its player hears; null on a server-only run. */
    @Nullable public static Consumer<SoundHeard> clientSoundPlayer;

    private final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0f, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        // This stub never sets the flying ability, so a player flying in creative keeps flying
        // after a switch to survival; the real player is set to not flying.
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = getAbilities().mayfly;
        return true;
    }

    @Override public boolean isCreative() { return gameType == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) setLevel(level);
        moveTo(x, y, z, yRot, xRot);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO); // an absolute teleport stops the player
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /** Builds the server menu, keeps it as containerMenu, and tells the client (if any) with the extra data. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (clientMenuOpener != null) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.EMPTY);
            if (extraData != null) extraData.accept(buf);
            clientMenuOpener.accept(new MenuOpened(this, menu.getType(), containerCounter, provider.getDisplayName(), buf));
        }
        return OptionalInt.of(containerCounter);
    }
}
