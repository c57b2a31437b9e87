// Stand-in for DataFixerUpper's MapCodec: one named field of a record, required or with a default.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;
    private final boolean optional;

    MapCodec(String name, Codec<A> codec, A defaultValue, boolean optional) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.optional = optional;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public void encode(A value, Map<String, Object> into) {
        into.put(name, codec.encode(value));
    }

    public A decode(Map<?, ?> from) {
        Object raw = from.get(name);
        if (raw == null) {
            if (optional) return defaultValue;
            // A missing required key throws here, where DataFixerUpper's MapCodec gives an error
            // result instead.
            throw new IllegalArgumentException("No key " + name + " in " + from);
        }
        return codec.decode(raw);
    }
}
