// Stand-in for Minecraft's RegistryFriendlyByteBuf: not the real host.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.HolderLookup;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final HolderLookup.Provider registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, HolderLookup.Provider registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public HolderLookup.Provider registryAccess() { return registryAccess; }
}
