// Stand-in for Minecraft's InteractionResultHolder: the result of using an item.
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean consumed, T getObject) {
    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(false, object); }

    public static <T> InteractionResultHolder<T> success(T object) { return new InteractionResultHolder<>(true, object); }
}
