// Stand-in for DataFixerUpper's Codec: not the real host.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** The stand-in's codecs turn values straight into NBT tags and back (the only format it stores). */
public interface Codec<A> {
    /**
     * Decoding a tag of the wrong kind throws ClassCastException here, where DataFixerUpper
     * reports a failed DataResult instead.
     */
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);

    Tag encode(A value);
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> encode(from.apply(b)), t -> to.apply(decode(t)));
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) out.add(encode(a));
            return out;
        }, t -> {
            List<A> out = new ArrayList<>();
            for (Tag e : (ListTag) t) out.add(decode(e));
            return out;
        });
    }
}
