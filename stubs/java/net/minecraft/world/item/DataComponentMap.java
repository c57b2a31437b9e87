// Stand-in for Minecraft's component map: data component types to their values.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;

public class DataComponentMap {
    final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) values.remove(type); else values.put(type, value);
    }
}
