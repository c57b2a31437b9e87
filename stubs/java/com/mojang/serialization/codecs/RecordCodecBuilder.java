// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec of one to three fields, encoded
// as a map of field name to value.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /**
     * Encodes to a LinkedHashMap of field names in group order, not through DynamicOps as
     * DataFixerUpper's record codecs do.
     */
    private static <O> Codec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Map<?, ?>, O> constructor) {
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (RecordCodecBuilder<O, ?> f : fields) f.encodeInto(value, map);
            return map;
        }, o -> constructor.apply((Map<?, ?>) o));
    }

    private void encodeInto(O value, Map<String, Object> map) {
        field.encode(getter.apply(value), map);
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public static final class Instance<O> {
        /**
         * The group overloads here take one to three fields; DataFixerUpper's Instance takes up to
         * sixteen.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(a); }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public Codec<O> apply(Instance<O> instance, Function<A, O> f) {
            return record(List.of(a), m -> f.apply(a.field.decode(m)));
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return record(List.of(a, b), m -> f.apply(a.field.decode(m), b.field.decode(m)));
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return record(List.of(a, b, c), m -> f.apply(a.field.decode(m), b.field.decode(m), c.field.decode(m)));
        }
    }
}
