// Stand-in for Minecraft's DimensionDataStorage: not the real host.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData of one level, read from and written to {@code <world>/data/<name>.dat}. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    @Nullable private Path dir;

    public DimensionDataStorage(@Nullable Path dir) { this.dir = dir; }

    public void setDirectory(@Nullable Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        if (dir == null || !Files.exists(file(name))) return null;
        try {
            // The tag is read without data fixing, unlike Minecraft, which upgrades it from its
            // stored data version.
            T data = factory.deserializer().apply(NbtIo.readCompressed(file(name)).getCompound("data"), HolderLookup.Provider.EMPTY);
            cache.put(name, data);
            return data;
        } catch (IOException e) {
            // A failed read throws here, while Minecraft logs it and returns null.
            throw new UncheckedIOException("Could not read saved data " + file(name), e);
        }
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty entry. */
    public void save() {
        if (dir == null) return;
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
            try {
                NbtIo.writeCompressed(root, file(name));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write saved data " + file(name), e);
            }
            data.setDirty(false);
        });
    }

    private Path file(String name) { return dir.resolve(name + ".dat"); }
}
