// Stand-in for Minecraft's SynchedEntityData: not the real host.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Values kept per entity by accessor id; ids are unique across all classes (no network here). */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }

    /**
     * Owner is ignored and ids count across all classes; Minecraft numbers ids per entity class.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        if (!java.util.Objects.equals(values.put(key.id(), value), value)) dirty = true;
    }

    public boolean isDirty() { return dirty; }

    /** Takes every value of {@code from} (the entity data packet to a client copy). */
    public void assignValues(SynchedEntityData from) { values.putAll(from.values); }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object owner) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
