// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the server player's inventory
// as in single player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Level level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
    }

    public void closeContainer() {
        // This leaves containerMenu null, whereas Minecraft resets it to the inventory menu and
        // sends a close packet.
        containerMenu = null;
        serverPlayer.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public void setShiftKeyDown(boolean sneaking) {
        super.setShiftKeyDown(sneaking);
        serverPlayer.setShiftKeyDown(sneaking);
    }
}
