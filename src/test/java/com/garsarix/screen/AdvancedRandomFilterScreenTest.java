/*
 * Exercises the Advanced Random Filter screen through the `TestGame` harness. Blocks are
 * shift-clicked in, their weights are changed by scrolling, typing and locking, and the screen is
 * closed to save. The stored `WeightedBlockList`, the reopened screen and the tooltip are then
 * checked against those edits. The second test sends `WeightedFilterConfigPacket` directly and
 * checks that the server writes only to an advanced filter and rejects a list longer than
 * fourteen.
 */
package com.garsarix.screen;

import static com.garsarix.TestGame.click;
import static com.garsarix.TestGame.shift;
import static com.garsarix.TestGame.slotPoint;
import static com.garsarix.TestGame.id;
import static com.garsarix.TestGame.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.component.WeightedBlockList.WeightedBlock;
import com.garsarix.network.WeightedFilterConfigPacket;
import com.garsarix.screen.widget.InteractivePercentageBar;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 3: the Advanced Random Filter screen, its weights and locks, its packet and tooltip. */
class AdvancedRandomFilterScreenTest {
    /**
     * Returns the percentage bars in the screen's child order. The tests treat bar i as belonging
     * to ghost slot i, matching index i of the saved list.
     */
    static List<InteractivePercentageBar> bars(AdvancedRandomFilterScreen screen) {
        return screen.children().stream().filter(InteractivePercentageBar.class::isInstance).map(InteractivePercentageBar.class::cast).toList();
    }

    /**
     * Only the first three bars matter, the ones the tests fill.
     */
    static List<Integer> percentages(List<InteractivePercentageBar> bars) {
        return bars.subList(0, 3).stream().map(InteractivePercentageBar::getPercentage).toList();
    }

    static void scroll(Minecraft mc, InteractivePercentageBar bar, double delta) {
        // Renders with the pointer 5 pixels inside the bar's corner, so the scroll that follows
        // lands on that bar.
        mc.render(bar.getX() + 5, bar.getY() + 5);
        mc.mouseHandler.onScroll(0, delta);
    }

    @Test
    void editAndSaveWeightsAndLocks() {
        ItemStack filter = new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get());
        // The filter is held, and stone, dirt and sand sit in the inventory slots that the menu
        // numbers 9 to 11.
        Minecraft mc = TestGame.start(filter, new ItemStack(Items.STONE), new ItemStack(Items.DIRT), new ItemStack(Items.SAND));
        mc.startUseItem();
        AdvancedRandomFilterScreen screen = assertInstanceOf(AdvancedRandomFilterScreen.class, mc.screen);
        List<InteractivePercentageBar> bars = bars(screen);
        assertEquals(14, screen.getGhostSlots().size());
        assertEquals(14, bars.size());

        shift(true);
        // Shift-clicking fills the first three ghost slots in order: stone, dirt, sand.
        for (int slot = 9; slot <= 11; slot++) click(screen, slotPoint(screen, slot), 0);
        shift(false);
        // The 100 is split evenly, and the one left over goes to the first block: 34, 33, 33.
        assertEquals(List.of(34, 33, 33), percentages(bars));

        // A plain scroll step adds 5 (34 to 39), and the other two share the remaining 61.
        scroll(mc, bars.get(0), 1);
        assertEquals(39, bars.get(0).getPercentage());
        assertEquals(61, bars.get(1).getPercentage() + bars.get(2).getPercentage());
        shift(true);
        // With shift held, a step adds 1 (39 to 40), and the total still comes to 100.
        scroll(mc, bars.get(0), 1);
        shift(false);
        assertEquals(40, bars.get(0).getPercentage());
        assertEquals(100, percentages(bars).stream().mapToInt(Integer::intValue).sum());

        // A left click opens text input. Typing 50 and pressing Enter (257) sets the value, and
        // the others rebalance around it.
        click(screen, new int[] {bars.get(1).getX() + 5, bars.get(1).getY() + 5}, 0);
        assertTrue(bars.get(1).isInTextInputMode());
        screen.charTyped('5', 0);
        screen.charTyped('0', 0);
        screen.keyPressed(257, 0, 0);
        assertEquals(50, bars.get(1).getPercentage());
        assertEquals(100, percentages(bars).stream().mapToInt(Integer::intValue).sum());

        // A right click locks the bar, after which scrolling on it changes none of the three
        // values.
        click(screen, new int[] {bars.get(2).getX() + 5, bars.get(2).getY() + 5}, 1);
        assertTrue(bars.get(2).isLocked());
        List<Integer> before = percentages(bars);
        scroll(mc, bars.get(2), 1);
        assertEquals(before, percentages(bars));

        // Closing saves all 14 entries. Empty slots are stored as air with weight 0, unlocked.
        screen.onClose();
        WeightedBlockList saved = filter.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        assertEquals(14, saved.size());
        assertEquals(new WeightedBlock(id("stone"), before.get(0), false), saved.blocks().get(0));
        assertEquals(new WeightedBlock(id("dirt"), 50, false), saved.blocks().get(1));
        assertEquals(new WeightedBlock(id("sand"), before.get(2), true), saved.blocks().get(2));
        assertEquals(new WeightedBlock(id("air"), 0, false), saved.blocks().get(13));

        // Reopening restores each weight and each lock flag.
        mc.startUseItem();
        List<InteractivePercentageBar> reopened = bars((AdvancedRandomFilterScreen) mc.screen);
        assertEquals(before, percentages(reopened));
        assertFalse(reopened.get(1).isLocked());
        assertTrue(reopened.get(2).isLocked());
        mc.screen.onClose();

        // The tooltip shows the name, the mode line, and then percent and block name for each
        // filled entry. Air entries are left out.
        assertEquals(List.of("Advanced Random Filter", "Weighted Random", before.get(0) + "% Stone", "50% Dirt", before.get(2) + "% Sand"),
                tooltip(filter));
    }

    @Test
    void serverStoresWeightsOnlyOnAnAdvancedFilterAndAtMostFourteen() {
        ItemStack stone = new ItemStack(Items.STONE);
        ItemStack random = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        ItemStack filter = new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get());
        // The stone is held in slot 0. The advanced filter goes in slot 1, and the plain random
        // filter in slot 40, the offhand.
        Minecraft mc = TestGame.start(stone);
        mc.player.getInventory().setItem(1, filter);
        mc.player.getInventory().setItem(40, random);
        List<WeightedBlock> dirt = List.of(new WeightedBlock(id("dirt"), 100, false));
        // Packets naming a non-filter stack or the plain random filter leave both without a
        // weighted list.
        PacketDistributor.sendToServer(new WeightedFilterConfigPacket(0, dirt));
        PacketDistributor.sendToServer(new WeightedFilterConfigPacket(40, dirt));
        assertNull(stone.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()));
        assertNull(random.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()));

        // Fifteen entries make the send throw. The filter's list is then still equal to `EMPTY`,
        // so the rejected packet wrote nothing.
        assertThrows(RuntimeException.class, () -> PacketDistributor.sendToServer(new WeightedFilterConfigPacket(1, Collections.nCopies(15, dirt.get(0)))));
        assertEquals(WeightedBlockList.EMPTY, filter.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()));
        PacketDistributor.sendToServer(new WeightedFilterConfigPacket(1, dirt));
        assertEquals(new WeightedBlockList(dirt), filter.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()));
    }
}
