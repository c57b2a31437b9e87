// Stand-in for Create's FilterItemStack: wraps a filter slot's stack; a filter item supplies its
// own wrapper, any other item matches by item (and components when asked), an empty one matches all.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FilterItemStack {
    private final ItemStack filterItemStack;

    protected FilterItemStack(ItemStack filter) {
        this.filterItemStack = filter;
    }

    public static FilterItemStack of(ItemStack filter) {
        return filter.getItem() instanceof FilterItem item ? item.makeStackWrapper(filter) : new FilterItemStack(filter);
    }

    public ItemStack item() { return filterItemStack; }

    public boolean isEmpty() { return filterItemStack.isEmpty(); }

    public boolean test(Level world, ItemStack stack) { return test(world, stack, false); }

    public boolean test(Level world, ItemStack stack, boolean matchNBT) {
        if (isEmpty()) return true;
        return matchNBT ? ItemStack.isSameItemSameComponents(filterItemStack, stack) : ItemStack.isSameItem(filterItemStack, stack);
    }
}
