/*
 * Tests `PercentageBalancer` and `InteractivePercentageBar` on widgets built directly, with an
 * Advanced Random Filter screen opened only to give each bar a parent screen. `blocks` appends
 * matching ghost slot and bar pairs. `change` imitates a user edit by setting one bar and then
 * letting the balancer adjust the rest. All bars report changes to the one `changes` list.
 */
package com.garsarix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.screen.widget.GhostSlotWidget;
import com.garsarix.screen.widget.InteractivePercentageBar;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the Advanced Random Filter screen rests on: rebalancing and the percentage bar. */
class PercentageRulesTest {
    Screen screen;
    /**
     * Every value a bar passes to its callback, across all bars, in order.
     */
    List<Integer> changes = new ArrayList<>();
    List<GhostSlotWidget> slots = new ArrayList<>();
    List<InteractivePercentageBar> bars = new ArrayList<>();

    @BeforeEach
    void openScreen() {
        Minecraft mc = TestGame.start(new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get()));
        mc.startUseItem();
        screen = mc.screen;
    }

    void blocks(int... percentages) {
        for (int p : percentages) {
            // Each slot holds stone, giving the balancer a filled slot beside every bar.
            GhostSlotWidget slot = new GhostSlotWidget(0, 0, null, false);
            slot.setGhostStack(new ItemStack(Items.STONE));
            // The clicks and scrolls at 15, 15 in the tests below fall on this bar, placed at 10,
            // 10.
            InteractivePercentageBar bar = new InteractivePercentageBar(10, 10, 22, screen, changes::add);
            // This does not fire the callback. `lockedBarIgnoresScrollAndTyping` relies on
            // `changes` staying empty after it.
            bar.setPercentage(p);
            slots.add(slot);
            bars.add(bar);
        }
    }

    List<Integer> change(int index, int newValue) {
        int old = bars.get(index).getPercentage();
        bars.get(index).setPercentage(newValue);
        // The balancer needs both the old and the new value, given after the bar already shows the
        // new one.
        PercentageBalancer.handlePercentageChange(slots, bars, index, old, newValue);
        return bars.stream().map(InteractivePercentageBar::getPercentage).toList();
    }

    @Test
    void raisingOrLoweringOneBlockRebalancesTheUnlockedOthers() {
        blocks(34, 33, 33);
        // 34 to 44 takes 10 from the two others, 5 each (33 to 28). Lowering to 24 gives back 20,
        // 10 each (28 to 38).
        assertEquals(List.of(44, 28, 28), change(0, 44));
        assertEquals(List.of(24, 38, 38), change(0, 24));
        bars.get(2).setLocked(true);
        // With bar 2 locked at 38, raising bar 0 by 10 takes all of it from bar 1: 38 to 28.
        assertEquals(List.of(34, 28, 38), change(0, 34));
        bars.get(1).setLocked(true);
        assertEquals(List.of(34, 28, 38), change(0, 60), "with nothing unlocked the change is undone");
    }

    @Test
    void othersStopAtOneAndTheTotalStaysAtHundred() {
        blocks(50, 50);
        // The other bar cannot go below 1, so a request for 100 ends at 99.
        assertEquals(List.of(99, 1), change(0, 100));
        // A third bar is added. The two locked bars, 99 and 1, take all 100, so redistributing
        // releases the locks and splits evenly: 34, 33, 33.
        blocks(10);
        bars.get(0).setLocked(true);
        bars.get(1).setLocked(true);
        PercentageBalancer.redistributeAfterBlockChange(slots, bars);
        assertEquals(List.of(34, 33, 33), bars.stream().map(InteractivePercentageBar::getPercentage).toList());
        assertFalse(bars.get(0).isLocked(), "locks that take all 100 are released");
    }

    @Test
    void barScrollsInFivesOrOnesAndTypedValuesAreClamped() {
        blocks(50);
        InteractivePercentageBar bar = bars.get(0);
        // A plain scroll step is 5 and a shift step is 1, so 50 goes to 55 and then to 54, and
        // each step is reported.
        assertTrue(bar.mouseScrolled(15, 15, 0, 1));
        assertEquals(55, bar.getPercentage());
        TestGame.shift(true);
        bar.mouseScrolled(15, 15, 0, -1);
        TestGame.shift(false);
        assertEquals(List.of(55, 54), changes);

        bar.mouseClicked(15, 15, 0);
        for (char c : "250".toCharArray()) bar.charTyped(c, 0);
        bar.keyPressed(257, 0, 0);
        // Typed values are clamped to the range 1 to 100, so 250 gives 100 and 0 gives 1.
        assertEquals(100, bar.getPercentage());
        bar.mouseClicked(15, 15, 0);
        bar.charTyped('0', 0);
        bar.keyPressed(257, 0, 0);
        assertEquals(1, bar.getPercentage());
        bar.mouseClicked(15, 15, 0);
        bar.charTyped('7', 0);
        // Escape (256) leaves text mode without applying the 7.
        bar.keyPressed(256, 0, 0);
        assertFalse(bar.isInTextInputMode());
        assertEquals(1, bar.getPercentage(), "Escape keeps the old value");
    }

    @Test
    void lockedBarIgnoresScrollAndTyping() {
        blocks(40);
        InteractivePercentageBar bar = bars.get(0);
        // A right click locks the bar. After that, a scroll is not consumed, a left click opens no
        // text input, and no change is reported.
        bar.mouseClicked(15, 15, 1);
        assertTrue(bar.isLocked());
        assertFalse(bar.mouseScrolled(15, 15, 0, 1));
        bar.mouseClicked(15, 15, 0);
        assertFalse(bar.isInTextInputMode());
        assertEquals(40, bar.getPercentage());
        assertTrue(changes.isEmpty());
    }
}
