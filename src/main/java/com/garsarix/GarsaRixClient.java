/*
 * Client-only entry point: the constructor plugs NeoForge's generic ConfigurationScreen in as the
 * mod's config screen. The nested subscriber links each of the three menu types to the screen
 * class that draws it. Because dist is CLIENT, this class is not loaded on a dedicated server, so
 * the screen classes stay out of server code.
 */
package com.garsarix;

import com.garsarix.menu.ModMenuTypes;
import com.garsarix.screen.AdvancedRandomFilterScreen;
import com.garsarix.screen.RandomFilterScreen;
import com.garsarix.screen.SequenceFilterScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = GarsaRix.MODID, dist = Dist.CLIENT)
public class GarsaRixClient {
    public GarsaRixClient(ModContainer container) {
        // Register configuration screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        GarsaRix.LOGGER.info("Create: Randomize Filters client setup complete!");
    }

    /**
     * Listens on the mod bus, where RegisterMenuScreensEvent is posted; the menu types it reads
     * must already be registered by the common entry point.
     */
    @EventBusSubscriber(modid = GarsaRix.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ClientModEvents {
        /**
         * Each factory receives the open menu, the player's inventory and the title, and builds
         * the matching screen for that menu type.
         */
        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // Register Random Filter screen
            event.register(
                    ModMenuTypes.RANDOMIZE_FILTER.get(),
                    (menu, inventory, title) -> new RandomFilterScreen(menu, inventory, title)
            );

            // Register Advanced Random Filter screen
            event.register(
                    ModMenuTypes.ADVANCED_RANDOMIZE_FILTER.get(),
                    (menu, inventory, title) -> new AdvancedRandomFilterScreen(menu, inventory, title)
            );

            // Register Sequence Filter screen
            event.register(
                    ModMenuTypes.SEQUENCE_FILTER.get(),
                    (menu, inventory, title) -> new SequenceFilterScreen(menu, inventory, title)
            );

            GarsaRix.LOGGER.info("Filter screens registered!");
        }
    }
}
