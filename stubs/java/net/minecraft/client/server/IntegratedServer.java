// Stand-in for Minecraft's integrated server: the server level and the server player.
package net.minecraft.client.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class IntegratedServer {
    public final Level level = new Level(false);
    public final ServerPlayer player = new ServerPlayer(level);
}
