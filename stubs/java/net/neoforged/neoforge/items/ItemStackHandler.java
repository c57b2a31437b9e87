// Stand-in for NeoForge's ItemStackHandler: an IItemHandler over an array of stacks.
package net.neoforged.neoforge.items;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = stacks[slot];
        if (amount <= 0 || stack.isEmpty()) return ItemStack.EMPTY;
        // Caps only at the stored count; NeoForge's handler also caps at max stack size and calls
        // onContentsChanged.
        int taken = Math.min(amount, stack.getCount());
        if (simulate) return stack.copyWithCount(taken);
        return stack.split(taken);
    }
}
