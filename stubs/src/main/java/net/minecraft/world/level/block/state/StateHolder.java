// Stand-in for Minecraft's StateHolder: not the real host.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values; setValue looks the sibling state up in the definition's table, so states are canonical (== works). */
public abstract class StateHolder<O, S> {
    protected final O owner;
    final StateDefinition<O, S> definition;
    final Comparable<?>[] values;

    protected StateHolder(O owner, StateDefinition<O, S> definition, Comparable<?>[] values) {
        this.owner = owner;
        this.definition = definition;
        this.values = values;
    }

    public Collection<Property<?>> getProperties() { return definition.getProperties(); }

    public boolean hasProperty(Property<?> property) { return definition.index(property) >= 0; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int i = definition.index(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        @SuppressWarnings("unchecked") T v = (T) values[i];
        return v;
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        int i = definition.index(property);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Comparable<?>[] next = values.clone();
        next[i] = value;
        return definition.lookup(next);
    }

    public <T extends Comparable<T>> S cycle(Property<T> property) {
        List<T> all = new ArrayList<>(property.getPossibleValues());
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (values.length > 0) {
            sb.append('[');
            int i = 0;
            for (Property<?> p : definition.getProperties()) {
                if (i > 0) sb.append(',');
                sb.append(p.getName()).append('=').append(nameOf(p, values[i++]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> p, Comparable<?> v) { return p.getName((T) v); }
}
