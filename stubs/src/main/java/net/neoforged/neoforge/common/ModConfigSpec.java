// Stand-in for NeoForge's ModConfigSpec: not the real host.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * The spec reads and rewrites its own TOML file through load, whereas in NeoForge the loader reads
 * the file and hands it to the spec.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file (creating it when missing); a missing, mistyped or out-of-range value takes its default. */
    public void load(Path file) throws IOException {
        CommentedConfig read = TomlFormat.newConfig(LinkedHashMap::new);
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(r);
            }
        }
        boolean rewrite = !Files.exists(file);
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            Object raw = read.get(v.path);
            rewrite |= !v.accept(raw);
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, " " + v.comment);
        }
        if (rewrite) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, w);
            }
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private final Function<Object, T> reader;
        T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
            this.value = defaultValue;
        }

        /** Takes the file's value when valid, else the default; false when it fell back. */
        boolean accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
            return read != null;
        }

        /**
         * Gives the default until a file has been loaded, whereas NeoForge throws when a value is
         * read before its config is loaded.
         */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, String comment, int min, int max) {
            super(path, def, comment, o -> o instanceof Integer || o instanceof Long
                    ? inRange(((Number) o).longValue(), min, max) ? ((Number) o).intValue() : null : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, String comment, double min, double max) {
            super(path, def, comment, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, comment, o -> o instanceof Boolean b ? b : null);
        }
    }

    private static boolean inRange(long v, long min, long max) {
        return v >= min && v <= max;
    }

    public static class Builder {
        private final List<String> stack = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            stack.add(name);
            return this;
        }

        public Builder pop() {
            stack.remove(stack.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n ", lines);
            return this;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(stack);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            comment = null;
            return v;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, withRange(min, max), min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, withRange(min, max), min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def, comment));
        }

        private String withRange(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n " + range;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }
}
