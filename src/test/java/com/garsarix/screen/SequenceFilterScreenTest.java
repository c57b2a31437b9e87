/*
 * Covers the Sequence Filter screen's saving and tooltip, then checks all three filter screens.
 * Each screen is rendered to an image, saved under `target/screens`, and tested at sampled pixels
 * for its panel, inventory background and ghost item. A window resize is checked to keep unsaved
 * edits, including an advanced filter's weight and lock. Closing afterwards must save those edits.
 */
package com.garsarix.screen;

import static com.garsarix.TestGame.click;
import static com.garsarix.TestGame.shift;
import static com.garsarix.TestGame.slotPoint;
import static com.garsarix.TestGame.id;
import static com.garsarix.TestGame.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.screen.widget.GhostSlotWidget;
import com.simibubi.create.content.logistics.filter.FilterItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 4: the Sequence Filter screen and tooltip; and how each filter screen looks and resizes. */
class SequenceFilterScreenTest {
    @Test
    void editAndSaveASequence() {
        ItemStack filter = new ItemStack(GarsaRix.SEQUENCE_FILTER.get());
        Minecraft mc = TestGame.start(filter, new ItemStack(Items.STONE), new ItemStack(Items.DIRT), new ItemStack(Items.SAND));
        mc.startUseItem();
        SequenceFilterScreen screen = assertInstanceOf(SequenceFilterScreen.class, mc.screen);
        // The sequence screen has 9 ghost slots.
        assertEquals(9, screen.getGhostSlots().size());
        shift(true);
        for (int slot = 9; slot <= 11; slot++) click(screen, slotPoint(screen, slot), 0);
        shift(false);
        screen.onClose();
        // The sequence is kept in insertion order. Stored position 0 appears as "Position: 1/3" in
        // the tooltip, which counts from 1.
        assertEquals(new SequenceState(List.of(id("stone"), id("dirt"), id("sand")), 0), filter.get(ModDataComponents.SEQUENCE_STATE.get()));
        assertEquals(List.of("Sequence Filter", "Sequential Placement", "Position: 1/3", "1. Stone", "2. Dirt", "3. Sand"), tooltip(filter));
    }

    @Test
    void eachScreenDrawsItsTexturesLabelsAndGhostSlots() throws Exception {
        // Each screen's image is written as a PNG named after the item's description id.
        Path out = Files.createDirectories(Path.of("target", "screens"));
        for (var item : List.of(GarsaRix.RANDOMIZE_FILTER.get(), GarsaRix.ADVANCED_RANDOMIZE_FILTER.get(), GarsaRix.SEQUENCE_FILTER.get())) {
            Minecraft mc = TestGame.start(new ItemStack(item), new ItemStack(Items.STONE));
            mc.startUseItem();
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
            // The first ghost slot is filled directly, so the render has an item to sample.
            GhostSlotWidget ghost = TestGame.ghostSlots(screen).get(0);
            ghost.setGhostStack(new ItemStack(Items.STONE));
            GuiGraphics graphics = mc.render(0, 0);
            graphics.save(out.resolve(item.getDescriptionId() + ".png"));
            // The title drawn must match the item's hover name, alongside the "Inventory" label.
            assertTrue(graphics.drawnStrings().containsAll(List.of(item.getDefaultInstance().getHoverName().getString(), "Inventory")));
            int panel = 0xFFC6C6C6;
            int left = screen.getGuiLeft();
            int top = screen.getGuiTop();
            // Two pixels inside the screen must show the panel value, one near the top and one on
            // the row of the first menu slot, while the centre of the 16-pixel ghost item must
            // differ from it.
            assertEquals(panel, graphics.image().getRGB(left + 2, top + 2), "filter panel texture");
            assertEquals(panel, graphics.image().getRGB(left + 2, screen.getGuiTop() + screen.getMenu().slots.get(0).y), "inventory texture");
            assertNotEquals(panel, graphics.image().getRGB(ghost.getX() + 8, ghost.getY() + 8), "ghost item");
            mc.screen.onClose();
        }
    }

    /**
     * The first stone is shift-clicked into ghost 0. On the advanced screen its bar is also
     * locked, and as the only entry it holds 100. The checks after `resize` show that this state
     * survives the rebuild of the screen's widgets.
     */
    @Test
    void eachScreenKeepsItsUnsavedEditsThroughAWindowResize() {
        for (var item : List.of(GarsaRix.RANDOMIZE_FILTER.get(), GarsaRix.ADVANCED_RANDOMIZE_FILTER.get(), GarsaRix.SEQUENCE_FILTER.get())) {
            ItemStack filter = new ItemStack(item);
            Minecraft mc = TestGame.start(filter, new ItemStack(Items.STONE));
            mc.startUseItem();
            AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
            shift(true);
            click(screen, slotPoint(screen, 9), 0);
            shift(false);
            if (screen instanceof AdvancedRandomFilterScreen advanced) {
                var bar = AdvancedRandomFilterScreenTest.bars(advanced).get(0);
                click(screen, new int[] {bar.getX() + 5, bar.getY() + 5}, 1);
            }
            screen.resize(mc, 640, 360);
            assertEquals(Items.STONE, TestGame.ghostSlots(screen).get(0).getGhostStack().getItem(), item.toString());
            if (screen instanceof AdvancedRandomFilterScreen advanced) {
                var bar = AdvancedRandomFilterScreenTest.bars(advanced).get(0);
                assertTrue(bar.isLocked() && bar.getPercentage() == 100, "weight and lock kept");
            }
            screen.onClose();
            // Each filter item is a Create `FilterItem`. After closing, its filter items must be
            // exactly the one stone.
            assertEquals(List.of(Items.STONE), List.of(((FilterItem) item).getFilterItems(filter)).stream().map(ItemStack::getItem).toList());
        }
    }
}
