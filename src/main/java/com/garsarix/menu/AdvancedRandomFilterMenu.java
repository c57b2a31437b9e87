/*
 * Container menu for the advanced random filter: it records which filter ItemStack was opened and
 * which player inventory slot holds it, adds the 36 player inventory and hotbar slots, and stays
 * valid only while that exact stack object is in one of the player's hands. The two-argument
 * constructor, the one the registered menu type uses, finds the filter by item type with the main
 * hand checked first, while the three-argument one takes the stack and locates it by reference.
 * Shift-click moves nothing.
 */
package com.garsarix.menu;

import com.garsarix.item.AdvancedRandomFilterItem;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AdvancedRandomFilterMenu extends AbstractContainerMenu {

    private final ItemStack filterStack;
    private final int filterSlot;

    public AdvancedRandomFilterMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.ADVANCED_RANDOMIZE_FILTER.get(), containerId);

        // Try to find which hand has the filter (from registry constructor)
        ItemStack mainhand = playerInventory.player.getMainHandItem();
        ItemStack offhand = playerInventory.player.getOffhandItem();

        // The main hand wins when both hands hold this filter type.
        if (mainhand.getItem() instanceof AdvancedRandomFilterItem) {
            this.filterStack = mainhand;
            this.filterSlot = playerInventory.selected; // Main hand
        } else if (offhand.getItem() instanceof AdvancedRandomFilterItem) {
            this.filterStack = offhand;
            this.filterSlot = Inventory.SLOT_OFFHAND; // Off hand
        } else {
            // Fallback
            this.filterStack = ItemStack.EMPTY;
            // -1 marks that no hand holds the filter, and the empty stack makes stillValid return
            // false, so the menu closes.
            this.filterSlot = -1;
        }

        // Add player inventory slots
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    public AdvancedRandomFilterMenu(int containerId, Inventory playerInventory, ItemStack filterStack) {
        super(ModMenuTypes.ADVANCED_RANDOMIZE_FILTER.get(), containerId);

        this.filterStack = filterStack;

        // Determine which slot based on which hand has the filter
        if (playerInventory.player.getMainHandItem() == filterStack) {
            // The comparison is by reference, so an equal copy of the filter in hand does not
            // count.
            this.filterSlot = playerInventory.selected;
        } else if (playerInventory.player.getOffhandItem() == filterStack) {
            this.filterSlot = Inventory.SLOT_OFFHAND;
        } else {
            this.filterSlot = -1; // Not in either hand
        }

        // Add player inventory slots
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Slot index l + i * 9 + 9 covers inventory indexes 9 to 35 row by row; for
                // example, row 2, column 4 is index 31 at x 80, y 154.
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 118 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indexes 0 to 8 sit in one row at y 176, below the last inventory row at y
            // 154.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 176));
        }
    }

    public ItemStack getFilterStack() {
        return filterStack;
    }
    
    public int getFilterSlot() {
        // Holds the main-hand hotbar index 0 to 8, Inventory.SLOT_OFFHAND, or -1.
        return filterSlot;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY makes shift-click move nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        ItemStack mainhand = player.getMainHandItem();
        ItemStack offhand = player.getOffhandItem();
        // The check is by reference against both hands, so the same object in either hand keeps
        // the menu open, and an empty filterStack always invalidates it.
        return !filterStack.isEmpty() && (mainhand == filterStack || offhand == filterStack);
    }
}
