package com.garsarix;

import com.garsarix.screen.widget.GhostSlotWidget;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Plays the user in the stand-in client: a fresh world, the mouse and the Shift key. */
public final class TestGame {
    private TestGame() {}

    /** A fresh world with the stack in the main hand and the others in the inventory from slot 9. */
    public static Minecraft start(ItemStack mainHand, ItemStack... inventory) {
        Minecraft mc = Minecraft.getInstance();
        mc.startSingleplayer();
        // Shift is released because an earlier test may have left it held.
        shift(false);
        mc.player.getInventory().setItem(0, mainHand);
        // The extra stacks start at slot 9, the first slot past the hotbar, so they never displace
        // the main hand.
        for (int i = 0; i < inventory.length; i++) mc.player.getInventory().setItem(9 + i, inventory[i]);
        return mc;
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    /** The stack's tooltip as a player sees it: its name, then what the item adds. */
    public static List<String> tooltip(ItemStack stack) {
        // There is no player, and NORMAL leaves out the advanced tooltip lines.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    public static void shift(boolean down) {
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, down);
    }

    /** Screen point at the centre of the menu slot showing the given inventory slot. */
    public static int[] slotPoint(AbstractContainerScreen<?> screen, int inventorySlot) {
        for (Slot slot : screen.getMenu().slots) {
            if (slot.getContainerSlot() == inventorySlot) {
                // Slot x and y are relative to the screen's left and top. Adding 8 reaches the
                // centre of a 16-pixel slot, e.g. left 100 + x 8 + 8 = 116.
                return new int[] {screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8};
            }
        }
        throw new IllegalArgumentException("No slot for inventory slot " + inventorySlot);
    }

    /** The ghost slots of whichever filter screen is open. */
    @SuppressWarnings("unchecked")
    public static List<GhostSlotWidget> ghostSlots(Screen screen) {
        try {
            // The method is looked up by name, so any screen with a public getGhostSlots works.
            return (List<GhostSlotWidget>) screen.getClass().getMethod("getGhostSlots").invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(screen + " has no ghost slots", e);
        }
    }

    /** Moves the mouse there (a frame is drawn), presses and releases a button. */
    public static void click(Screen screen, int[] point, int button) {
        // A frame is drawn at the point first, so hover state matches the click.
        Minecraft.getInstance().render(point[0], point[1]);
        screen.mouseClicked(point[0], point[1], button);
        screen.mouseReleased(point[0], point[1], button);
    }
}
