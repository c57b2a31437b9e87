/*
 * Tests that sneaking and scrolling with a Sequence Filter in either hand steps its position
 * instead of the hotbar. It also tests that the server's handler for SequencePositionPacket
 * ignores slots that hold no sequence. The scroll tests drive the client mouse handler and read
 * the position back from the same stack object given to the inventory. The packet tests send
 * straight through PacketDistributor with an inventory slot and a step, then read the affected
 * slots.
 */
package com.garsarix.client;

import static com.garsarix.TestGame.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garsarix.GarsaRix;
import com.garsarix.TestGame;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.network.SequencePositionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 5: sneak and scroll steps a held Sequence Filter on the server. */
class SequenceScrollTest {
    /**
     * A three-block sequence, so positions wrap around after 2; the start position is given by the
     * caller.
     */
    static ItemStack sequence(int position) {
        ItemStack filter = new ItemStack(GarsaRix.SEQUENCE_FILTER.get());
        filter.set(ModDataComponents.SEQUENCE_STATE.get(), new SequenceState(List.of(id("stone"), id("dirt"), id("sand")), position));
        return filter;
    }

    /**
     * Scrolls once per delta and records the filter's position after each scroll; every step also
     * asserts that the hotbar selection stayed at 0.
     */
    static List<Integer> scrollPositions(Minecraft mc, ItemStack filter, double... deltas) {
        List<Integer> positions = new ArrayList<>();
        for (double delta : deltas) {
            mc.mouseHandler.onScroll(0, delta);
            positions.add(filter.get(ModDataComponents.SEQUENCE_STATE.get()).currentPosition());
            assertEquals(0, mc.player.getInventory().selected, "the hotbar selection moved");
        }
        return positions;
    }

    @Test
    void sneakScrollStepsTheFilterInEitherHand() {
        ItemStack mainHand = sequence(0);
        Minecraft mc = TestGame.start(mainHand);
        mc.player.setShiftKeyDown(true);
        // A negative delta steps forward, going 0, 1, 2 and then wrapping to 0, while a positive
        // delta steps back from 0 to 2.
        assertEquals(List.of(1, 2, 0, 2), scrollPositions(mc, mainHand, -1, -1, -1, 1));

        ItemStack offHand = sequence(0);
        TestGame.start(new ItemStack(Items.STONE));
        // Slot 40 is the off-hand slot of the player inventory, so only the off-hand holds the
        // filter while the main hand holds stone.
        mc.player.getInventory().setItem(40, offHand);
        mc.player.setShiftKeyDown(true);
        assertEquals(List.of(1, 2, 0, 2), scrollPositions(mc, offHand, -1, -1, -1, 1));
    }

    @Test
    void withoutSneakingScrollingMovesTheHotbar() {
        ItemStack filter = sequence(0);
        Minecraft mc = TestGame.start(filter);
        // Without sneaking, a delta of -1 moves the selection from 0 to 1.
        mc.mouseHandler.onScroll(0, -1);
        assertEquals(1, mc.player.getInventory().selected);
        mc.mouseHandler.onScroll(0, 1);
        mc.mouseHandler.onScroll(0, 1);
        // Two deltas of +1 go from 1 to 0 and then wrap to 8, the last of the nine hotbar slots.
        assertEquals(8, mc.player.getInventory().selected);
        // The filter's position is still 0, so plain scrolling never reaches the filter.
        assertEquals(0, filter.get(ModDataComponents.SEQUENCE_STATE.get()).currentPosition());
    }

    @Test
    void serverIgnoresPacketsThatPointAtNoSequence() {
        ItemStack empty = new ItemStack(GarsaRix.SEQUENCE_FILTER.get());
        // Slot 0 holds a filter with no component data and slot 9 holds a filter at position 1.
        Minecraft mc = TestGame.start(empty, sequence(1));
        mc.player.getInventory().setItem(1, new ItemStack(Items.STONE));
        // The filter in slot 0 has no blocks, so stepping it must leave its state equal to EMPTY.
        PacketDistributor.sendToServer(new SequencePositionPacket(0, 1));
        assertEquals(SequenceState.EMPTY, empty.get(ModDataComponents.SEQUENCE_STATE.get()));
        PacketDistributor.sendToServer(new SequencePositionPacket(1, 1));
        // Slot 1 holds stone, not a filter, and must be left as it was.
        assertEquals(Items.STONE, mc.player.getInventory().getItem(1).getItem());
        // 41 is past the end of the inventory and -1 is below its start; neither packet may touch
        // the filter in slot 9.
        PacketDistributor.sendToServer(new SequencePositionPacket(41, 1));
        PacketDistributor.sendToServer(new SequencePositionPacket(-1, 1));
        assertEquals(1, mc.player.getInventory().getItem(9).get(ModDataComponents.SEQUENCE_STATE.get()).currentPosition());
        PacketDistributor.sendToServer(new SequencePositionPacket(9, 1));
        // A valid packet for slot 9 with a step of 1 moves it from 1 to 2, which shows the handler
        // still works after ignoring the earlier packets.
        assertEquals(2, mc.player.getInventory().getItem(9).get(ModDataComponents.SEQUENCE_STATE.get()).currentPosition());
    }

    @Test
    void anUnregisteredPayloadIsRefused() {
        // This payload type is never registered, so sending it must throw rather than go out.
        record Unregistered() implements CustomPacketPayload {
            public Type<Unregistered> type() {
                return new Type<>(id("unregistered"));
            }
        }
        TestGame.start(ItemStack.EMPTY);
        assertThrows(UnsupportedOperationException.class, () -> PacketDistributor.sendToServer(new Unregistered()));
    }
}
