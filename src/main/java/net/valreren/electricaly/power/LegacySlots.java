package net.valreren.electricaly.power;

import java.util.Map;

/**
 * Maps wire-end slots saved under an old name to today's names, so networks
 * keep resolving after a slot declared on {@link net.valreren.electricaly.api.IElectricDevice}
 * is renamed (wire NBT binds live devices to slots by name).
 */
public final class LegacySlots {

    /**
     * Several old families fold onto the same new name, for example in_a and root_1 both become
     * power_in_1; Map.ofEntries throws at class load on a duplicate old key.
     */
    private static final Map<String, String> RENAMED = Map.ofEntries(
            Map.entry("root_1", "power_in_1"),
            Map.entry("root_2", "power_in_2"),
            Map.entry("root_3", "power_in_3"),
            Map.entry("in_a", "power_in_1"),
            Map.entry("in_b", "power_in_2"),
            Map.entry("in_c", "power_in_3"),
            Map.entry("in_d", "power_in_4"),
            Map.entry("out_a", "power_out_1"),
            Map.entry("out_b", "power_out_2"),
            Map.entry("out_c", "power_out_3"),
            Map.entry("out_d", "power_out_4"),
            Map.entry("circuit_1", "power_out_1"),
            Map.entry("circuit_2", "power_out_2"),
            Map.entry("circuit_3", "power_out_3"),
            Map.entry("circuit_4", "power_out_4"),
            Map.entry("circuit_5", "power_out_5"),
            Map.entry("circuit_6", "power_out_6"),
            Map.entry("seq_1", "power_out_1"),
            Map.entry("seq_2", "power_out_2"),
            Map.entry("seq_3", "power_out_3"),
            Map.entry("seq_4", "power_out_4"));

    private LegacySlots() {
    }

    /** The current name for a possibly-legacy slot id; current names pass through unchanged. */
    public static String migrate(String slot) {
        // Unknown names, including already-current ones, are returned unchanged.
        return RENAMED.getOrDefault(slot, slot);
    }
}
