package com.garsarix.integration.jei;

import com.garsarix.screen.AdvancedRandomFilterScreen;

import java.util.List;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

/**
 * Lets a block dragged from JEI be dropped onto any ghost slot of the Advanced Random Filter
 * screen; the slot's change rebalances the percentages as adding a block does.
 */
public class AdvancedRandomFilterGhostHandler implements IGhostIngredientHandler<AdvancedRandomFilterScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(AdvancedRandomFilterScreen gui, ITypedIngredient<I> ingredient, boolean doStart) {
        // Uses the same block-only targets as the Random Filter. The percentages are rebalanced by
        // the slot's own change, not by this handler.
        return RandomFilterGhostHandler.ghostSlotTargets(gui.getGhostSlots(), ingredient);
    }

    /**
     * There is nothing to finish here, because accepting the target already set the slot.
     */
    @Override
    public void onComplete() {
    }
}
