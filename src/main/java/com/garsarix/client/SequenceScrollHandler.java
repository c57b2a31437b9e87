package com.garsarix.client;

import com.garsarix.GarsaRix;
import com.garsarix.item.SequenceFilterItem;
import com.garsarix.network.SequencePositionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

// Client-side event handler for mouse scroll + sneak with Sequence Filter
@EventBusSubscriber(modid = GarsaRix.MODID, value = Dist.CLIENT)
public class SequenceScrollHandler {

    /**
     * Handles sneak plus scroll while holding a Sequence Filter, sending the step to the server
     * instead of changing the hotbar slot.
     */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        // No local player exists on menus or while loading a world.
        if (player == null) {
            return;
        }

        // Only handle if the player is sneaking
        if (!player.isShiftKeyDown()) {
            return;
        }

        // Check if player is holding a Sequence Filter
        ItemStack mainHand = player.getMainHandItem();
        // Main hand is checked first, so when both hands hold the filter only the main hand one is
        // stepped.
        if (mainHand.getItem() instanceof SequenceFilterItem) {
            // Scrolling up moves back one position and scrolling down moves forward; a zero delta
            // counts as forward.
            int direction = event.getScrollDeltaY() > 0 ? -1 : 1;
            PacketDistributor.sendToServer(
                    new SequencePositionPacket(player.getInventory().selected, direction)
            );
            // Cancel the event so the hotbar doesn't change
            event.setCanceled(true);
            // Returning here keeps the off hand filter from being stepped by the same scroll.
            return;
        }

        // Check offhand too
        ItemStack offHand = player.getOffhandItem();
        // Slot 40 is passed as the off hand slot index in the packet, in place of a hotbar index.
        if (offHand.getItem() instanceof SequenceFilterItem) {
            int direction = event.getScrollDeltaY() > 0 ? -1 : 1;
            PacketDistributor.sendToServer(
                    new SequencePositionPacket(Inventory.SLOT_OFFHAND, direction)
            );
            // Cancel the event
            event.setCanceled(true);
        }
    }
}
