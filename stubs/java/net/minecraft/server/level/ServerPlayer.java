// Stand-in for Minecraft's ServerPlayer: opens menus on the server and tells the client to show them.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuProvider;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(Level level) {
        super(level, null);
    }

    public void openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        Minecraft.getInstance().openMenuScreen(menu.getType(), menu.containerId, provider.getDisplayName());
    }

    public void closeContainer() {
        // Leaves the player with no menu (null) here; Minecraft falls back to the player's own
        // inventory menu.
        containerMenu = null;
    }
}
