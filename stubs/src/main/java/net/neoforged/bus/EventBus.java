// Stand-in for NeoForge's EventBus: not the real host.
package net.neoforged.bus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Entry(Class<?> type, Consumer<Object> action) {}

    private final List<Entry> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Listener<T> listener) {
        addListener(eventType(listener), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Entry(type, e -> listener.accept((T) e)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics
                    || m.getParameterCount() != 1) {
                continue;
            }
            m.setAccessible(true);
            Object self = statics ? null : target;
            listeners.add(new Entry(m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(self, e);
                } catch (InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException re) throw re;
                    if (ex.getCause() instanceof Error er) throw er;
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }));
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        // Listeners run in registration order with no priorities, and dispatch stops at the first
        // cancel, while NeoForge sorts by EventPriority and still calls listeners that receive
        // canceled events.
        for (Entry entry : listeners) {
            if (event instanceof ICancellableEvent c && c.isCanceled()) {
                break;
            }
            if (entry.type.isInstance(event)) {
                entry.action.accept(event);
            }
        }
        return event;
    }

    /** The erased parameter type of the method reference, from its serialized form. */
    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> eventType(Listener<T> listener) {
        try {
            Method replace = listener.getClass().getDeclaredMethod("writeReplace");
            replace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) replace.invoke(listener);
            String desc = lambda.getInstantiatedMethodType();
            String name = desc.substring(2, desc.indexOf(';')).replace('/', '.');
            return (Class<T>) Class.forName(name, false, listener.getClass().getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot resolve the event type of " + listener, e);
        }
    }
}
