// Stand-in for NeoForge's DeferredHolder: not the real host.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // NeoForge throws NullPointerException for an unbound entry, not this exception.
        if (value == null) throw new IllegalStateException("registry entry " + id + " is not registered yet");
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
