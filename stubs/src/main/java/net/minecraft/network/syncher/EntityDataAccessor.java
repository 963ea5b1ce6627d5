// Stand-in for Minecraft's EntityDataAccessor: not the real host.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }
}
