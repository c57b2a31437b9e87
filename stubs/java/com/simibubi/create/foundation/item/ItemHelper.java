// Stand-in for Create's ItemHelper.extract: takes up to amount items of one kind that pass the test.
package com.simibubi.create.foundation.item;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class ItemHelper {
    private ItemHelper() {}

    public static ItemStack extract(IItemHandler inv, Predicate<ItemStack> test, int amount, boolean simulate) {
        ItemStack extracted = ItemStack.EMPTY;
        for (int slot = 0; slot < inv.getSlots() && extracted.getCount() < amount; slot++) {
            ItemStack stack = inv.getStackInSlot(slot);
            if (stack.isEmpty() || !test.test(stack)) continue;
            if (!extracted.isEmpty() && !ItemStack.isSameItemSameComponents(extracted, stack)) continue;
            ItemStack got = inv.extractItem(slot, amount - extracted.getCount(), simulate);
            if (extracted.isEmpty()) {
                extracted = got;
            } else {
                extracted.grow(got.getCount());
            }
        }
        // A short count is returned as is, where Create's exact-amount extract gives an empty
        // stack.
        return extracted;
    }
}
