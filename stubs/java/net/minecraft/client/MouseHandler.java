// Stand-in for Minecraft's MouseHandler: the mouse position and the scroll wheel. With no screen
// open, scrolling fires NeoForge's MouseScrollingEvent on the game bus and, unless it is
// cancelled, moves the hotbar selection one slot.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public void onScroll(double deltaX, double deltaY) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, deltaX, deltaY);
            return;
        }
        if (minecraft.player == null || deltaY == 0) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY)).isCanceled()) return;
        var inventory = minecraft.player.getInventory();
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(deltaY), 9);
    }
}
