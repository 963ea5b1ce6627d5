// Stand-in for NeoForge's RegisterEvent: not the real host.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.BuiltInRegistries.Registry;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once per registry, in BuiltInRegistries.ORDER. */
public class RegisterEvent extends Event {
    /**
     * Holds only the registry in this stub, unlike NeoForge, which also keeps the registry key.
     */
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public Registry<?> getRegistry() {
        return registry;
    }
}
