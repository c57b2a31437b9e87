/*
 * Checks what loading the mod registers. This covers the three filter items with a stack size of
 * 16 and their empty default components, a menu screen for each, and the creative tab with its
 * title and item order. It also covers the serverbound payload ids and a single common config that
 * has a config screen factory. The test reads everything back from the registries by id. It then
 * ties the sequence component and menu to the static holders the rest of the mod uses.
 */
package com.garsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.menu.ModMenuTypes;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** Job 1: what loading the mod registers. */
class LoadTest {
    /**
     * Builds an id in the mod's namespace; for example mod("main") names the creative tab.
     */
    static ResourceLocation mod(String path) {
        return ResourceLocation.fromNamespaceAndPath(GarsaRix.MODID, path);
    }

    @Test
    void loadingRegistersItemsComponentsMenusTabPayloadsScreensAndConfig() {
        // The three lists line up by index, so entry i of each describes one filter:
        // randomize_filter has FilterBlockList.EMPTY under filter_block_list, and so on.
        List<Object> defaults = List.of(FilterBlockList.EMPTY, WeightedBlockList.EMPTY, SequenceState.EMPTY);
        List<String> names = List.of("randomize_filter", "advanced_randomize_filter", "sequence_filter");
        List<String> components = List.of("filter_block_list", "weighted_block_list", "sequence_state");
        for (int i = 0; i < 3; i++) {
            Item item = BuiltInRegistries.ITEM.get(mod(names.get(i)));
            ItemStack stack = new ItemStack(item);
            assertEquals(16, stack.getMaxStackSize());
            // A fresh stack must already carry the empty default for its component, which is
            // looked up here by registry id.
            assertEquals(defaults.get(i), stack.get(BuiltInRegistries.DATA_COMPONENT_TYPE.get(mod(components.get(i)))));
            // Each menu type has the same name as its item, and a screen must be registered for
            // it.
            assertTrue(MenuScreens.registered().containsKey(BuiltInRegistries.MENU.get(mod(names.get(i)))));
        }
        // These two lines check that the registry entries are the same objects as the static
        // holders.
        assertEquals(ModDataComponents.SEQUENCE_STATE.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(mod("sequence_state")));
        assertEquals(ModMenuTypes.SEQUENCE_FILTER.get(), BuiltInRegistries.MENU.get(mod("sequence_filter")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(mod("main"));
        assertEquals("Create: Randomize Filters", tab.getDisplayName().getString());
        // The tab must list the three filters in exactly this order, compared by display name.
        assertEquals(List.of("Random Filter", "Advanced Random Filter", "Sequence Filter"),
                tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).toList());

        // The key set is copied into a list, so the order of the payload ids is checked as well as
        // which ids are present.
        assertEquals(List.of(mod("filter_config"), mod("weighted_filter_config"), mod("sequence_position")),
                List.copyOf(PayloadRegistrar.TO_SERVER.keySet()));

        var container = ModList.get().getModContainerById(GarsaRix.MODID).orElseThrow();
        // Exactly one config is expected, and it must be of type COMMON.
        assertEquals(List.of(ModConfig.Type.COMMON), container.getConfigs().stream().map(ModConfig::getType).toList());
        assertInstanceOf(IConfigScreenFactory.class, container.getCustomExtension(IConfigScreenFactory.class).orElseThrow());
    }
}
