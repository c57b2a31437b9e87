package com.garsarix.integration.jei;

import com.garsarix.screen.SequenceFilterScreen;

import java.util.List;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

/**
 * Lets a block dragged from JEI be dropped onto any ghost slot of the Sequence Filter screen.
 */
public class SequenceFilterGhostHandler implements IGhostIngredientHandler<SequenceFilterScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(SequenceFilterScreen gui, ITypedIngredient<I> ingredient, boolean doStart) {
        // The Sequence screen uses the same block-only targets as the Random Filter, one per ghost
        // slot.
        return RandomFilterGhostHandler.ghostSlotTargets(gui.getGhostSlots(), ingredient);
    }

    @Override
    public void onComplete() {
    }
}
