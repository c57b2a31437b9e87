/*
 * Hooks the three filter screens into JEI so ingredients can be dragged from JEI's list onto them
 * as ghost ingredients. JEI finds this class through the @JeiPlugin annotation, identifies it by
 * the returned id, and calls registerGuiHandlers to bind each screen class to its handler.
 */
package com.garsarix.integration.jei;

import com.garsarix.screen.AdvancedRandomFilterScreen;
import com.garsarix.screen.RandomFilterScreen;
import com.garsarix.screen.SequenceFilterScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class JEIPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // JEI uses this id to tell plugins apart, so it should stay fixed.
        return ResourceLocation.fromNamespaceAndPath("garsarix", "jei_plugin");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGhostIngredientHandler(RandomFilterScreen.class, new RandomFilterGhostHandler());
        registration.addGhostIngredientHandler(AdvancedRandomFilterScreen.class, new AdvancedRandomFilterGhostHandler());
        registration.addGhostIngredientHandler(SequenceFilterScreen.class, new SequenceFilterGhostHandler());
    }
}
