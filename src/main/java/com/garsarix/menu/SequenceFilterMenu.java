/*
 * Container menu for the sequence filter: it stores the filter ItemStack that was opened and the
 * player inventory slot holding it, adds the 36 player inventory and hotbar slots, and stays open
 * only while that exact stack object is in one of the player's hands.
 * SequenceFilterItem.createMenu uses the three-argument constructor with the main-hand stack,
 * while the registered menu type uses the two-argument one, which searches by item type.
 */
package com.garsarix.menu;

import com.garsarix.item.SequenceFilterItem;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SequenceFilterMenu extends AbstractContainerMenu {

    private final ItemStack filterStack;
    private final int filterSlot;

    public SequenceFilterMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.SEQUENCE_FILTER.get(), containerId);

        ItemStack mainhand = playerInventory.player.getMainHandItem();
        ItemStack offhand = playerInventory.player.getOffhandItem();

        // The main hand is checked first, so it wins when both hands hold a sequence filter.
        if (mainhand.getItem() instanceof SequenceFilterItem) {
            this.filterStack = mainhand;
            this.filterSlot = playerInventory.selected;
        } else if (offhand.getItem() instanceof SequenceFilterItem) {
            this.filterStack = offhand;
            this.filterSlot = Inventory.SLOT_OFFHAND;
        } else {
            this.filterStack = ItemStack.EMPTY;
            // -1 with an empty stack makes stillValid return false, so the menu closes.
            this.filterSlot = -1;
        }

        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    public SequenceFilterMenu(int containerId, Inventory playerInventory, ItemStack filterStack) {
        super(ModMenuTypes.SEQUENCE_FILTER.get(), containerId);

        this.filterStack = filterStack;

        // This is a reference check, so an equal copy in hand leaves filterSlot at -1.
        if (playerInventory.player.getMainHandItem() == filterStack) {
            this.filterSlot = playerInventory.selected;
        } else if (playerInventory.player.getOffhandItem() == filterStack) {
            this.filterSlot = Inventory.SLOT_OFFHAND;
        } else {
            this.filterSlot = -1;
        }

        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Slot index l + i * 9 + 9 covers inventory indexes 9 to 35; for example, row 2,
                // column 0 is index 27 at x 8, y 113.
                this.addSlot(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 77 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indexes 0 to 8 share one row at y 135, below the last inventory row at y 113.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 135));
        }
    }

    public ItemStack getFilterStack() {
        return filterStack;
    }

    public int getFilterSlot() {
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
        // The same stack object in either hand keeps the menu open, and an empty filterStack
        // always fails.
        return !filterStack.isEmpty() && (mainhand == filterStack || offhand == filterStack);
    }
}
