/*
 * Runs the same checks for each of the three filters. It opens the filter's screen by using the
 * held item, then drops items through the JEI runtime onto the centre of the third ghost slot. A
 * stick, which is not a block item, is refused and leaves the slot empty, while stone is accepted
 * and fills it. On the advanced screen the percentage bar must then read 100. After the screen
 * closes, the filter stack must hold just the stone.
 */
package com.garsarix.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.screen.AdvancedRandomFilterScreen;
import com.garsarix.screen.widget.GhostSlotWidget;
import com.garsarix.screen.widget.InteractivePercentageBar;
import com.simibubi.create.content.logistics.filter.FilterItem;

import java.util.List;

import mezz.jei.library.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 10: dropping a block from JEI onto a ghost slot of each filter screen. */
class JeiDropTest {
    @Test
    void droppingABlockSetsTheSlotUnderIt() {
        for (Item item : List.of(GarsaRix.RANDOMIZE_FILTER.get(), GarsaRix.ADVANCED_RANDOMIZE_FILTER.get(), GarsaRix.SEQUENCE_FILTER.get())) {
            ItemStack filter = new ItemStack(item);
            Minecraft mc = TestGame.start(filter);
            // Using the held filter opens its screen, which is then read back from mc.screen.
            mc.startUseItem();
            Screen screen = mc.screen;
            GhostSlotWidget third = TestGame.ghostSlots(screen).get(2);
            // Adding 9 to the slot's corner aims at the centre of its 18x18 drop area.
            int x = third.getX() + 9;
            int y = third.getY() + 9;

            assertFalse(JeiRuntime.get().drop(screen, new ItemStack(Items.STICK), x, y));
            assertFalse(third.hasGhostStack());

            assertTrue(JeiRuntime.get().drop(screen, new ItemStack(Items.STONE), x, y));
            assertEquals(Items.STONE, third.getGhostStack().getItem());
            if (screen instanceof AdvancedRandomFilterScreen) {
                InteractivePercentageBar bar = (InteractivePercentageBar) screen.children().get(5);
                // Stone is the only block on the screen, so the bar taken from child 5 must show
                // 100.
                assertEquals(100, bar.getPercentage());
            }
            // The checks below depend on closing the screen, which is what writes the ghost slots
            // back to the filter stack.
            screen.onClose();
            ItemStack[] saved = ((FilterItem) item).getFilterItems(filter);
            assertEquals(1, saved.length);
            assertEquals(Items.STONE, saved[0].getItem());
        }
    }
}
