// Stand-in for Minecraft's OptionInstance: not the real host.
package net.minecraft.client;

/** One settings value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        // Any value is kept; Minecraft validates it and runs its update callback.
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
