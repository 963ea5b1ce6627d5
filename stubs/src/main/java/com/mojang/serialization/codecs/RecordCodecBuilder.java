// Stand-in for DataFixerUpper's RecordCodecBuilder: not the real host.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

/** One field of a record O: how to store it and how to read it off an O. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) { this.field = field; this.getter = getter; }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()).codec(); }

    private void write(O o, CompoundTag into) { field.encode(getter.apply(o), into); }

    public static final class Instance<O> {
        /**
         * Only the four-field form of group exists here; DataFixerUpper's group has overloads for
         * one to sixteen fields.
         */
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b,
                                                            RecordCodecBuilder<O, F3> c, RecordCodecBuilder<O, F4> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b,
                                        RecordCodecBuilder<O, F3> c, RecordCodecBuilder<O, F4> d) {
        public MapCodec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> ctor) {
            return new MapCodec<>() {
                @Override public void encode(O o, CompoundTag into) { a.write(o, into); b.write(o, into); c.write(o, into); d.write(o, into); }
                @Override public O decode(CompoundTag t) {
                    return ctor.apply(a.field.decode(t), b.field.decode(t), c.field.decode(t), d.field.decode(t));
                }
            };
        }
    }
}
