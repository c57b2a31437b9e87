package com.garsarix.integration.jei;

import com.garsarix.screen.RandomFilterScreen;
import com.garsarix.screen.widget.GhostSlotWidget;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Lets a block dragged from JEI be dropped onto any ghost slot of the Random Filter screen.
 */
public class RandomFilterGhostHandler implements IGhostIngredientHandler<RandomFilterScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(RandomFilterScreen gui, ITypedIngredient<I> ingredient, boolean doStart) {
        return ghostSlotTargets(gui.getGhostSlots(), ingredient);
    }

    /**
     * One target per ghost slot, covering its 18x18 area, for item stacks of block items only;
     * accepting one puts it in that slot.
     */
    static <I> List<Target<I>> ghostSlotTargets(List<GhostSlotWidget> ghostSlots, ITypedIngredient<I> ingredient) {
        List<Target<I>> targets = new ArrayList<>();
        // Only item stacks whose item is a BlockItem get targets. Any other ingredient gets an
        // empty list, so JEI offers it no drop area.
        boolean isBlock = ingredient.getItemStack().map(stack -> stack.getItem() instanceof BlockItem).orElse(false);
        if (!isBlock) {
            return targets;
        }
        // Every ghost slot gets a target, so a block can be dropped on a filled slot to replace
        // what it holds.
        for (GhostSlotWidget slot : ghostSlots) {
            targets.add(new Target<I>() {
                @Override
                public Rect2i getArea() {
                    // The area is read on each call, so it follows the widget if it moves. 18x18
                    // spans the slot from its top-left corner.
                    return new Rect2i(slot.getX(), slot.getY(), 18, 18);
                }

                @Override
                public void accept(I dropped) {
                    // The cast holds because targets exist only for item-stack ingredients, as
                    // checked above.
                    slot.setGhostStack((ItemStack) dropped);
                }
            });
        }
        return targets;
    }

    @Override
    public void onComplete() {
        // The slot already holds the dropped block; the screen saves it when it closes.
    }
}
