// Stand-in for NeoForge's FakePlayerFactory: not the real host.
package net.neoforged.neoforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/**
 * Entries are never dropped here, whereas NeoForge clears a level's fake players when that level
 * unloads.
 */
public final class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {}

    private static final Map<Key, FakePlayer> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(new Key(level, profile), k -> new FakePlayer(level, profile));
    }
}
