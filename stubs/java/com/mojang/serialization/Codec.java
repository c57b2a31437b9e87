// Stand-in for DataFixerUpper's Codec: encodes a value to plain Java values (numbers, booleans,
// strings, lists and maps) and decodes it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(v -> v, o -> ((Number) o).intValue());
    Codec<Float> FLOAT = of(v -> v, o -> ((Number) o).floatValue());
    Codec<Boolean> BOOL = of(v -> v, o -> (Boolean) o);
    Codec<String> STRING = of(v -> v, o -> (String) o);

    Object encode(A value);

    A decode(Object encoded);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) { return encoder.apply(value); }
            // In this stub a null input throws, and decode failures surface as exceptions; the
            // real Codec returns a `DataResult` error instead.
            public A decode(Object encoded) {
                if (encoded == null) throw new IllegalArgumentException("missing value");
                return decoder.apply(encoded);
            }
        };
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> encode(from.apply(b)), o -> to.apply(decode(o)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(encode(a));
            return out;
        }, o -> {
            List<A> out = new ArrayList<>();
            for (Object e : (List<?>) o) out.add(decode(e));
            return List.copyOf(out);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, defaultValue, true);
    }
}
