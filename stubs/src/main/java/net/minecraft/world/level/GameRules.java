// Stand-in for Minecraft's GameRules: not the real host.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", () -> new BooleanValue(true));
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = new Key<>("doWeatherCycle", () -> new BooleanValue(true));
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning", () -> new BooleanValue(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", () -> new IntegerValue(3));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        // Only these four rules exist here, a small part of the host's set of rules.
        for (Key<?> k : new Key<?>[] {RULE_DAYLIGHT, RULE_WEATHER_CYCLE, RULE_DOMOBSPAWNING, RULE_RANDOMTICKING})
            rules.put(k, k.factory.get());
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.get(key); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        rules.forEach((k, v) -> tag.putString(k.id, v.serialize()));
        return tag;
    }

    public void loadFromTag(CompoundTag tag) {
        rules.forEach((k, v) -> { if (tag.contains(k.id)) v.deserialize(tag.getString(k.id)); });
    }

    public static final class Key<T extends Value<T>> {
        final String id;
        final java.util.function.Supplier<T> factory;

        Key(String id, java.util.function.Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        abstract String serialize();
        abstract void deserialize(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }
        /**
         * The server argument is ignored and no change is announced, unlike the host, where
         * setting a rule runs its change callback with that server.
         */
        public void set(boolean value, @Nullable MinecraftServer server) { this.value = value; }
        @Override String serialize() { return Boolean.toString(value); }
        @Override void deserialize(String text) { value = Boolean.parseBoolean(text); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        public int get() { return value; }
        public void set(int value, @Nullable MinecraftServer server) { this.value = value; }
        @Override String serialize() { return Integer.toString(value); }
        @Override void deserialize(String text) {
            try { value = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        }
    }
}
