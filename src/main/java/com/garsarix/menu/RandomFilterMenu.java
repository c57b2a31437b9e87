/*
 * Container menu for the random filter: it remembers the filter ItemStack that was opened and the
 * player inventory slot holding it, lays out the 36 player inventory and hotbar slots, and stays
 * valid only while that same stack object is in one of the player's hands. The two-argument
 * constructor, used by the registered menu type, finds the filter by item type with the main hand
 * first; the three-argument one is given the stack and finds its hand by reference.
 */
package com.garsarix.menu;

import com.garsarix.item.RandomFilterItem;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RandomFilterMenu extends AbstractContainerMenu {
    
    private final ItemStack filterStack;
    private final int filterSlot;
    
    public RandomFilterMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.RANDOMIZE_FILTER.get(), containerId);
        
        // Try to find which hand has the filter (from registry constructor)
        ItemStack mainhand = playerInventory.player.getMainHandItem();
        ItemStack offhand = playerInventory.player.getOffhandItem();
        
        // Checked by item type, so the main hand wins when both hands hold a random filter.
        if (mainhand.getItem() instanceof RandomFilterItem) {
            this.filterStack = mainhand;
            this.filterSlot = playerInventory.selected; // Main hand
        } else if (offhand.getItem() instanceof RandomFilterItem) {
            this.filterStack = offhand;
            this.filterSlot = Inventory.SLOT_OFFHAND; // Off hand
        } else {
            // Fallback
            this.filterStack = ItemStack.EMPTY;
            // -1 with an empty stack makes stillValid return false, which closes the menu.
            this.filterSlot = -1;
        }
        
        // Add player inventory slots
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }
    
    public RandomFilterMenu(int containerId, Inventory playerInventory, ItemStack filterStack) {
        super(ModMenuTypes.RANDOMIZE_FILTER.get(), containerId);
        
        // The stack is stored even when neither hand holds it, in which case filterSlot becomes
        // -1.
        this.filterStack = filterStack;
        
        // Determine which slot based on which hand has the filter
        if (playerInventory.player.getMainHandItem() == filterStack) {
            // Main hand
            this.filterSlot = playerInventory.selected;
        } else if (playerInventory.player.getOffhandItem() == filterStack) {
            this.filterSlot = Inventory.SLOT_OFFHAND; // Use slot 40 for offhand
        } else {
            // Not in either hand
            this.filterSlot = -1;
        }
        
        // Add player inventory slots
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }
    
    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Slot index l + i * 9 + 9 covers inventory indexes 9 to 35; for example, row 1,
                // column 2 is index 20 at x 44, y 104.
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 86 + i * 18));
            }
        }
    }
    
    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indexes 0 to 8 lie in one row at y 144, below the last inventory row at y
            // 122.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 144));
        }
    }
    
    public ItemStack getFilterStack() {
        return filterStack;
    }
    
    /**
     * Holds the selected hotbar index 0 to 8, Inventory.SLOT_OFFHAND, or -1.
     */
    public int getFilterSlot() {
        return filterSlot;
    }
    
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking is disabled
        return ItemStack.EMPTY;
    }
    
    @Override
    public boolean stillValid(Player player) {
        // Check if either hand still has the filter (allow moving between hands)
        ItemStack mainhand = player.getMainHandItem();
        ItemStack offhand = player.getOffhandItem();
        // The comparison is by reference, not contents, so an equal copy of the filter does not
        // keep the menu open.
        return !filterStack.isEmpty() && (mainhand == filterStack || offhand == filterStack);
    }
}
