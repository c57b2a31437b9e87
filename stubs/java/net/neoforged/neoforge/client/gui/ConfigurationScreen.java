// Stand-in for NeoForge's ConfigurationScreen: lists the configs the mod's container registered.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title.getString(), width / 2, 8, 0xFFFFFF);
        int y = 30;
        // Only lists each config's type and file name; NeoForge's screen shows the config values
        // for editing.
        for (ModConfig config : mod.getConfigs()) {
            graphics.drawCenteredString(font, config.getType() + ": " + config.getFileName(), width / 2, y, 0xFFFFFF);
            y += font.lineHeight + 4;
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
