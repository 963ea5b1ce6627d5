// Stand-in for Minecraft's StateDefinition: not the real host.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, S> definition, Comparable<?>[] values);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<List<Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        build(factory, new Comparable<?>[properties.size()], 0);
    }

    private void build(Factory<O, S> factory, Comparable<?>[] values, int i) {
        if (i == properties.size()) {
            Comparable<?>[] copy = values.clone();
            S state = factory.create(owner, this, copy);
            states.add(state);
            byValues.put(Arrays.asList(copy), state);
            return;
        }
        for (Comparable<?> v : properties.get(i).getPossibleValues()) {
            values[i] = v;
            build(factory, values, i + 1);
        }
    }

    int index(Property<?> property) { return properties.indexOf(property); }

    S lookup(Comparable<?>[] values) { return byValues.get(Arrays.asList(values)); }

    public S any() { return states.get(0); }
    /**
     * Properties keep insertion order here; Minecraft sorts them by name, which also changes state
     * order and toString.
     */
    public Collection<Property<?>> getProperties() { return properties; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Only duplicate names are rejected here; Minecraft also rejects names outside lowercase
         * letters, digits and underscores, and properties with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties)
                    if (q.getName().equals(p.getName())) throw new IllegalArgumentException("Duplicate property " + p + " on " + owner);
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
