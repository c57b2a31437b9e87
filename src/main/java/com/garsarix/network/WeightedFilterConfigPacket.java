/*
 * Carries an advanced filter's weighted block list from the client to the server and stores it on
 * the filter item the sender holds. The codec sends a slot number and at most 14 weighted entries.
 * handle runs on the main thread and resolves the slot to the offhand or a hotbar stack. It
 * replaces the item's weighted list only when that stack holds the advanced random filter item.
 */
package com.garsarix.network;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.item.AdvancedRandomFilterItem;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet for syncing advanced weighted filter configuration from client to server.
 */
public record WeightedFilterConfigPacket(
    int filterSlot,
    List<WeightedBlockList.WeightedBlock> weightedBlocks
) implements CustomPacketPayload {

    public static final Type<WeightedFilterConfigPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("garsarix", "weighted_filter_config")
    );

    /**
     * The cap of 14 matches the entries the advanced screen sends: one per ghost slot, with empty
     * slots sent as air.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WeightedFilterConfigPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        WeightedFilterConfigPacket::filterSlot,
        WeightedBlockList.WeightedBlock.STREAM_CODEC.apply(ByteBufCodecs.list(14)), // the screen's 14 slots
        WeightedFilterConfigPacket::weightedBlocks,
        WeightedFilterConfigPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WeightedFilterConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null) return;

            // Get the filter from player inventory or offhand
            ItemStack filterStack = getFilterStack(player, packet.filterSlot);
            // An invalid slot resolves to the empty stack, which fails this check, so the packet
            // is dropped without effect.
            if (!(filterStack.getItem() instanceof AdvancedRandomFilterItem)) return;

            // Update the weighted block list
            WeightedBlockList newWeightedList = new WeightedBlockList(packet.weightedBlocks);
            filterStack.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(), newWeightedList);
        });
    }

    private static ItemStack getFilterStack(Player player, int slot) {
        // Uses the same slot mapping as the basic filter packet: the offhand constant or hotbar
        // indices 0 to 8, with anything else giving the empty stack.
        if (slot == Inventory.SLOT_OFFHAND) { // Offhand
            return player.getOffhandItem();
        } else if (slot >= 0 && slot < 9) { // Hotbar
            return player.getInventory().getItem(slot);
        }
        return ItemStack.EMPTY;
    }
}
