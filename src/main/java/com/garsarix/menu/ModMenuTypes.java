/*
 * Registers the three filter menu types in the game's menu registry through one deferred register,
 * whose entries resolve only after that register is attached to the mod event bus. Each type's
 * factory is the menu's two-argument constructor, which finds the filter in the player's hands.
 */
package com.garsarix.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    /**
     * All menu types register under the "garsarix" namespace.
     */
    public static final DeferredRegister<MenuType<?>> REGISTRAR =
            DeferredRegister.create(Registries.MENU, "garsarix");
    
    /**
     * The factory is what builds the menu on the client when the server opens it, so it cannot
     * receive the filter stack directly.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RandomFilterMenu>> RANDOMIZE_FILTER =
            REGISTRAR.register("randomize_filter",
                    () -> new MenuType<>(RandomFilterMenu::new, FeatureFlags.DEFAULT_FLAGS));
    
    public static final DeferredHolder<MenuType<?>, MenuType<SequenceFilterMenu>> SEQUENCE_FILTER =
            REGISTRAR.register("sequence_filter",
                    () -> new MenuType<>(SequenceFilterMenu::new, FeatureFlags.DEFAULT_FLAGS));
    
    /**
     * Registered under the id advanced_randomize_filter; this holder is the one
     * AdvancedRandomFilterMenu passes to its superclass.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AdvancedRandomFilterMenu>> ADVANCED_RANDOMIZE_FILTER =
            REGISTRAR.register("advanced_randomize_filter",
                    () -> new MenuType<>(AdvancedRandomFilterMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
