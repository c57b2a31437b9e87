// Stand-in for Minecraft's ItemStack: an item, a count and a component map that starts from the
// item's defaults. Saves to and loads from plain Java values through each component's codec.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new DataComponentMap());

    private final Item item;
    private int count;
    private final DataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, copyOf(item.asItem().components()));
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private static DataComponentMap copyOf(DataComponentMap source) {
        DataComponentMap copy = new DataComponentMap();
        copy.values.putAll(source.values);
        return copy;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    /**
     * Read from the item's field here, not from the stack's max stack size component as in
     * Minecraft.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, copyOf(components)); }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(newCount);
        return copy.isEmpty() || newCount <= 0 ? EMPTY : copy;
    }

    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }

    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        DataComponentType<T> t = (DataComponentType<T>) type;
        T old = components.get(t);
        components.set(t, value);
        return old;
    }

    /**
     * Always the translated description id here; Minecraft's getHoverName shows a custom or item
     * name component first.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.values.equals(b.components.values));
    }

    /** Saves the item id, count and every component through its type's persistent codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object save() {
        // Defaults are written too, and an empty stack saves as minecraft:air with count 0;
        // Minecraft writes only changes from the item's defaults and throws on an empty stack.
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        out.put("count", getCount());
        Map<String, Object> saved = new LinkedHashMap<>();
        components.values.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (type.codec() != null && id != null) saved.put(id.toString(), ((DataComponentType) type).codec().encode(value));
        });
        out.put("components", saved);
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemStack parse(Object saved) {
        // Throws on a malformed map or unknown component here; Minecraft's parse returns an
        // Optional and logs the error instead.
        Map<?, ?> map = (Map<?, ?>) saved;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) map.get("id")));
        ItemStack stack = new ItemStack(item, ((Number) map.get("count")).intValue());
        ((Map<?, ?>) map.get("components")).forEach((key, value) -> {
            DataComponentType type = Objects.requireNonNull(
                    BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse((String) key)), "unknown component " + key);
            stack.components.set(type, type.codec().decode(value));
        });
        return stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "0 air" : count + " " + BuiltInRegistries.ITEM.getKey(item);
    }
}
