// Stand-in for the Minecraft client: one single-player session in this JVM, with a client player
// that shares its inventory with the integrated server's player, the current screen, and input.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

public class Minecraft {
    /**
     * Fixed GUI size here, where Minecraft derives it from the window size and GUI scale.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final SoundManager soundManager = new SoundManager();
    public LocalPlayer player;
    public Level level;
    public Screen screen;
    private IntegratedServer singleplayerServer;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Starts a fresh single-player world: a server level and player, and the client's side of them. */
    public void startSingleplayer() {
        screen = null;
        singleplayerServer = new IntegratedServer();
        level = new Level(true);
        player = new LocalPlayer(level, singleplayerServer.player);
    }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(Screen newScreen) {
        // The old screen's removed() is not called here, unlike Minecraft's setScreen.
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void openMenuScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, this, containerId, title);
    }

    /** The use key: the server uses the item in the main hand, then the off hand if that did nothing. */
    public void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            var serverPlayer = singleplayerServer.player;
            var stack = serverPlayer.getItemInHand(hand);
            if (!stack.isEmpty() && stack.use(singleplayerServer.level, serverPlayer, hand).consumed()) return;
        }
    }

    /** Draws the current screen with the mouse at the given point. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        mouseHandler.onMove(mouseX, mouseY);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }
}
