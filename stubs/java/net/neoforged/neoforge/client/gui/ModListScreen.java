// Stand-in for the game's mods list: its config button opens a mod's config screen through the
// IConfigScreenFactory its container registered.
package net.neoforged.neoforge.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public class ModListScreen extends Screen {
    public ModListScreen() {
        super(Component.literal("Mods"));
    }

    public void openConfig(String modId) {
        ModContainer container = ModList.get().getModContainerById(modId)
                .orElseThrow(() -> new IllegalArgumentException("No mod " + modId));
        // Throws when no factory is registered, where the game's mods list disables the config
        // button instead.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException(modId + " has no config screen"));
        minecraft.setScreen(factory.createScreen(container, this));
    }
}
