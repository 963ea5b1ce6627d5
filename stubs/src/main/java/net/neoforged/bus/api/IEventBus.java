// Stand-in for NeoForge's IEventBus: not the real host.
package net.neoforged.bus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** Serializable, so the bus can read the event type off the method reference. */
    interface Listener<T> extends Consumer<T>, Serializable {
    }

    <T extends Event> void addListener(Listener<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> T post(T event);
}
