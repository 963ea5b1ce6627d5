// Stand-in for NeoForge's ModConfig: not the real host.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }

    /** The file name the loader reads, e.g. electricaly-server.toml. */
    public String fileName() {
        return modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml";
    }
}
