/*
 * Carries a filter's block list from the client to the server and writes it onto a filter item the
 * sending player holds. The codec packs a slot number, a flag that picks the sequence or random
 * filter kind, and up to 18 block ids. handle runs on the main thread, finds the stack through
 * getFilterStack, checks that its item matches the flag, and stores the ids in the matching data
 * component.
 */
package com.garsarix.network;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet for syncing filter configuration from client to server.
 */
public record FilterConfigPacket(
    int filterSlot,
    boolean isSequenceFilter,
    List<ResourceLocation> blockIds
) implements CustomPacketPayload {

    public static final Type<FilterConfigPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("garsarix", "filter_config")
    );

    /**
     * The slot is a VarInt, so small indices take one byte, and the id list codec rejects lists
     * longer than 18 entries.
     */
    public static final StreamCodec<ByteBuf, FilterConfigPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT,
        FilterConfigPacket::filterSlot,
        ByteBufCodecs.BOOL,
        FilterConfigPacket::isSequenceFilter,
        ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(18)), // the Random Filter screen's 18 slots
        FilterConfigPacket::blockIds,
        FilterConfigPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FilterConfigPacket packet, IPayloadContext context) {
        // The write is queued onto the main thread because it changes an item stack in the
        // player's inventory.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null) return;

            // Get the filter from player inventory or offhand
            ItemStack filterStack = getFilterStack(player, packet.filterSlot);
            // An unknown slot gives the empty stack, which fails both instanceof checks, so a bad
            // slot number ends here. A flag that doesn't match the held item also drops the
            // packet.
            if (!(packet.isSequenceFilter ? filterStack.getItem() instanceof SequenceFilterItem
                    : filterStack.getItem() instanceof RandomFilterItem)) return;

            // Update the filter stack
            if (packet.isSequenceFilter) {
                // The position starts at 0, so saving a new sequence restarts it from its first
                // block.
                SequenceState newState = new SequenceState(packet.blockIds, 0);
                filterStack.set(ModDataComponents.SEQUENCE_STATE.get(), newState);
            } else {
                FilterBlockList newBlockList = new FilterBlockList(packet.blockIds, 0);
                filterStack.set(ModDataComponents.FILTER_BLOCK_LIST.get(), newBlockList);
            }
        });
    }

    private static ItemStack getFilterStack(Player player, int slot) {
        // Only the offhand constant and hotbar indices 0 to 8 are accepted; anything else maps to
        // ItemStack.EMPTY.
        if (slot == Inventory.SLOT_OFFHAND) { // Offhand
            return player.getOffhandItem();
        } else if (slot >= 0 && slot < 9) { // Hotbar
            return player.getInventory().getItem(slot);
        }
        return ItemStack.EMPTY;
    }
}
