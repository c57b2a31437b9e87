/*
 * Exercises the Random Filter screen: filling ghost slots by shift-click and by dragging a carried
 * stack, clearing a slot by clicking it, and saving on Escape. It checks that the saved
 * `FilterBlockList` is packed with no gaps and reloads into the first slots. It also checks that
 * `FilterConfigPacket` writes only when its sequence flag matches the filter's kind, and that the
 * tooltip shortens lists longer than three unless shift is held.
 */
package com.garsarix.screen;

import static com.garsarix.TestGame.click;
import static com.garsarix.TestGame.id;
import static com.garsarix.TestGame.shift;
import static com.garsarix.TestGame.slotPoint;
import static com.garsarix.TestGame.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.network.FilterConfigPacket;
import com.garsarix.screen.widget.GhostSlotWidget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 2: the Random Filter screen, its packet and its tooltip. */
class RandomFilterScreenTest {
    @Test
    void editAndSaveThroughTheScreen() {
        ItemStack filter = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        // Inventory slots 9 to 13 hold stone, dirt, sand, gravel and a stick.
        Minecraft mc = TestGame.start(filter, new ItemStack(Items.STONE), new ItemStack(Items.DIRT), new ItemStack(Items.SAND),
                new ItemStack(Items.GRAVEL), new ItemStack(Items.STICK));
        mc.startUseItem();
        RandomFilterScreen screen = assertInstanceOf(RandomFilterScreen.class, mc.screen);
        List<GhostSlotWidget> ghosts = screen.getGhostSlots();
        assertEquals(18, ghosts.size());

        shift(true);
        // Slots 9, 10 and 13 are shift-clicked: stone and dirt fill ghosts 0 and 1, and the stick
        // is refused, so ghost 2 stays empty.
        click(screen, slotPoint(screen, 9), 0);
        click(screen, slotPoint(screen, 10), 0);
        click(screen, slotPoint(screen, 13), 0);
        shift(false);
        assertEquals(Items.STONE, ghosts.get(0).getGhostStack().getItem());
        assertEquals(Items.DIRT, ghosts.get(1).getGhostStack().getItem());
        assertFalse(ghosts.get(2).hasGhostStack(), "a stick is not a block");

        // A plain click picks the sand up onto the cursor.
        click(screen, slotPoint(screen, 11), 0);
        assertEquals(Items.SAND, screen.getMenu().getCarried().getItem());
        int[] slot5 = {ghosts.get(5).getX() + 9, ghosts.get(5).getY() + 9};
        mc.render(slot5[0], slot5[1]);
        // Dragging the carried sand onto ghost 5 and releasing places a ghost copy there. The real
        // stack stays on the cursor, so the next click on slot 11 puts it back.
        screen.mouseDragged(slot5[0], slot5[1], 0, 1, 1);
        screen.mouseReleased(slot5[0], slot5[1], 0);
        assertEquals(Items.SAND, ghosts.get(5).getGhostStack().getItem());
        click(screen, slotPoint(screen, 11), 0);
        assertTrue(screen.getMenu().getCarried().isEmpty());

        // Clicking a filled ghost slot clears it.
        click(screen, new int[] {ghosts.get(0).getX() + 9, ghosts.get(0).getY() + 9}, 0);
        assertFalse(ghosts.get(0).hasGhostStack());

        // Escape (256) closes the screen and saves. Only dirt (ghost 1) and sand (ghost 5) remain,
        // and they are stored next to each other with index 0.
        screen.keyPressed(256, 0, 0);
        assertNull(mc.screen);
        assertEquals(new FilterBlockList(List.of(id("dirt"), id("sand")), 0), filter.get(ModDataComponents.FILTER_BLOCK_LIST.get()));

        // On reopening, the saved entries fill ghosts 0 and 1 and nothing follows them.
        mc.startUseItem();
        List<GhostSlotWidget> reopened = ((RandomFilterScreen) mc.screen).getGhostSlots();
        assertEquals(Items.DIRT, reopened.get(0).getGhostStack().getItem());
        assertEquals(Items.SAND, reopened.get(1).getGhostStack().getItem());
        assertFalse(reopened.get(2).hasGhostStack());

        assertEquals(List.of("Random Filter", "Random Selection", "- Dirt", "- Sand"), tooltip(filter));
    }

    @Test
    void serverStoresAListOnlyOnTheFilterKindThePacketNames() {
        // The packet's boolean chooses the kind: true writes a `SequenceState`, false writes a
        // `FilterBlockList`. A packet whose flag does not match the stack's kind leaves it
        // untouched.
        ItemStack sequence = new ItemStack(GarsaRix.SEQUENCE_FILTER.get());
        ItemStack random = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        Minecraft mc = TestGame.start(sequence);
        mc.player.getInventory().setItem(1, random);
        PacketDistributor.sendToServer(new FilterConfigPacket(0, false, List.of(id("dirt"))));
        PacketDistributor.sendToServer(new FilterConfigPacket(1, true, List.of(id("dirt"))));
        assertNull(sequence.get(ModDataComponents.FILTER_BLOCK_LIST.get()));
        assertNull(random.get(ModDataComponents.SEQUENCE_STATE.get()));
        // A matching packet stores the list with its position at 0.
        PacketDistributor.sendToServer(new FilterConfigPacket(0, true, List.of(id("dirt"))));
        assertEquals(new SequenceState(List.of(id("dirt")), 0), sequence.get(ModDataComponents.SEQUENCE_STATE.get()));
    }

    @Test
    void tooltipCollapsesAfterThreeBlocksUntilShiftIsHeld() {
        ItemStack filter = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        // Four blocks, one more than the tooltip shows in full.
        filter.set(ModDataComponents.FILTER_BLOCK_LIST.get(), new FilterBlockList(List.of(id("stone"), id("dirt"), id("sand"), id("gravel")), 0));
        TestGame.start(filter);
        // Without shift, the first three blocks are followed by an ellipsis line and a hint. With
        // shift held, every block is listed.
        assertEquals(List.of("Random Filter", "Random Selection", "- Stone", "- Dirt", "- Sand", "- ...", "Hold [Shift] for Full List"),
                tooltip(filter));
        shift(true);
        assertEquals(List.of("Random Filter", "Random Selection", "- Stone", "- Dirt", "- Sand", "- Gravel"), tooltip(filter));
        shift(false);
    }
}
