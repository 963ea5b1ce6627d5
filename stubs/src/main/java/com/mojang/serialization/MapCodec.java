// Stand-in for DataFixerUpper's MapCodec: not the real host.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;

/** Reads and writes a value as entries of a compound tag. */
public interface MapCodec<A> {
    void encode(A value, CompoundTag into);
    A decode(CompoundTag from);

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override public void encode(A value, CompoundTag into) { into.put(name, codec.encode(value)); }
            @Override public A decode(CompoundTag from) {
                // A missing key throws here, whereas DataFixerUpper's field codec returns it as a
                // failed DataResult.
                if (!from.contains(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
                return codec.decode(from.get(name));
            }
        };
    }

    /** Stores nothing; decoding gives the supplier's value. */
    static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public void encode(A v, CompoundTag into) {}
            @Override public A decode(CompoundTag from) { return value.get(); }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    default Codec<A> codec() {
        return Codec.of(v -> { CompoundTag t = new CompoundTag(); encode(v, t); return t; }, t -> decode((CompoundTag) t));
    }
}
