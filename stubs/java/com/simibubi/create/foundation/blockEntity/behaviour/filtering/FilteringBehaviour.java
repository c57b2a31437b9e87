// Stand-in for Create's FilteringBehaviour: a block entity's filter slot. Setting it keeps a copy
// of the stack when the slot's predicate accepts it; getFilter returns the very stack the
// FilterItemStack wraps.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.content.logistics.filter.FilterItemStack;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FilteringBehaviour {
    private final BlockEntity blockEntity;
    private Predicate<ItemStack> predicate = stack -> true;
    private FilterItemStack filter = FilterItemStack.of(ItemStack.EMPTY);

    public FilteringBehaviour(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public FilteringBehaviour withPredicate(Predicate<ItemStack> predicate) {
        this.predicate = predicate;
        return this;
    }

    public boolean setFilter(ItemStack stack) {
        ItemStack copy = stack.copy();
        if (!copy.isEmpty() && !predicate.test(copy)) return false;
        filter = FilterItemStack.of(copy);
        return true;
    }

    public ItemStack getFilter() { return filter.item(); }

    public boolean test(ItemStack stack) { return filter.test(blockEntity.getLevel(), stack); }
}
