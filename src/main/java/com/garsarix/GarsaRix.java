/*
 * Declares the mod's common entry point: static deferred registers hold the three filter items and
 * a creative tab. The constructor attaches those registers, plus the data-component and menu
 * registrars from other classes, to the mod event bus so their entries are created during
 * registration. Holders such as RANDOMIZE_FILTER resolve only after that registration runs, which
 * is why each .get() sits inside a supplier or lambda rather than a static initializer. The
 * constructor also registers a common config spec and logs once loading finishes.
 */
package com.garsarix;

import com.garsarix.component.ModDataComponents;
import com.garsarix.item.AdvancedRandomFilterItem;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;
import com.garsarix.menu.ModMenuTypes;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(GarsaRix.MODID)
public class GarsaRix {
    public static final String MODID = "garsarix";
    public static final Logger LOGGER = LoggerFactory.getLogger(GarsaRix.class);

    // Deferred Registers for items
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    // Random Filter item (click to reroll)
    public static final DeferredHolder<Item, RandomFilterItem> RANDOMIZE_FILTER = ITEMS.register(
            "randomize_filter",
            () -> new RandomFilterItem(new Item.Properties())
    );

    // Sequence Filter item (scroll to change which block)
    public static final DeferredHolder<Item, SequenceFilterItem> SEQUENCE_FILTER = ITEMS.register(
            "sequence_filter",
            () -> new SequenceFilterItem(new Item.Properties())
    );

    // Advanced Random Filter item (weighted probabilities)
    public static final DeferredHolder<Item, AdvancedRandomFilterItem> ADVANCED_RANDOMIZE_FILTER = ITEMS.register(
            "advanced_randomize_filter",
            () -> new AdvancedRandomFilterItem(new Item.Properties())
    );

    // Creative mode tab
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The tab's title resolves the translation key itemGroup.garsarix, and the icon supplier
     * defers SEQUENCE_FILTER.get() until the icon is requested, after items are registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = CREATIVE_MODE_TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .icon(() -> SEQUENCE_FILTER.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order accepted here, so the advanced
                        // filter sits between the other two.
                        output.accept(RANDOMIZE_FILTER.get());
                        output.accept(ADVANCED_RANDOMIZE_FILTER.get());
                        output.accept(SEQUENCE_FILTER.get());
                    })
                    .build()
    );

    /**
     * NeoForge passes in the mod bus and container; each register call must run here, before
     * registry events fire, or the matching holders stay unbound.
     */
    public GarsaRix(IEventBus modEventBus, ModContainer modContainer) {
        // Register data components
        ModDataComponents.REGISTRAR.register(modEventBus);

        // Register items
        ITEMS.register(modEventBus);

        // Register menu types
        ModMenuTypes.REGISTRAR.register(modEventBus);

        // Register creative tabs
        CREATIVE_MODE_TABS.register(modEventBus);

        // Register common config
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        LOGGER.info("Create: Randomize Filters loaded!");
    }
}
