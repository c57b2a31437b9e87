/*
 * Steps the active position of a sequence filter on the server. The client sends an inventory slot
 * and a signed offset. handle, run on the main thread, checks the slot and the item, reads the
 * stored sequence state, moves its position by the offset with wrap-around, and writes back a new
 * state that keeps the same block ids.
 */
package com.garsarix.network;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.item.SequenceFilterItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet to sync sequence position changes from client to server.
 */
public record SequencePositionPacket(
    int slotIndex,
    int direction // offset added to the current position
) implements CustomPacketPayload {

    public static final Type<SequencePositionPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("garsarix", "sequence_position")
    );

    /**
     * Both fields use fixed four-byte INT encoding, so a negative direction costs no more than a
     * positive one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SequencePositionPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.INT,
        SequencePositionPacket::slotIndex,
        ByteBufCodecs.INT,
        SequencePositionPacket::direction,
        SequencePositionPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SequencePositionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Stops unless the player is a ServerPlayer, which also covers a null player.
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            // Get the filter from player inventory
            int slotIndex = packet.slotIndex();
            // Any index in the whole inventory container is allowed here, not just the hotbar;
            // indices out of range are ignored.
            if (slotIndex < 0 || slotIndex >= serverPlayer.getInventory().getContainerSize()) return;
            ItemStack stack = serverPlayer.getInventory().getItem(slotIndex);
            if (!(stack.getItem() instanceof SequenceFilterItem)) return;

            // Get sequence state
            SequenceState state = stack.get(ModDataComponents.SEQUENCE_STATE.get());
            // An empty sequence is left untouched, which also keeps the wrap below from working
            // with a size of 0.
            if (state == null || state.isEmpty()) return;

            // Calculate new position
            int newPosition = state.currentPosition() + packet.direction;
            // Wrapping jumps straight to the far end rather than taking a remainder. With 4
            // blocks, position 0 and direction -1 gives 3, and position 3 and direction 2 gives 5,
            // which becomes 0.
            if (newPosition < 0) {
                newPosition = state.size() - 1; // Wrap to end
            } else if (newPosition >= state.size()) {
                newPosition = 0; // Wrap to start
            }

            // Update sequence state with new position
            SequenceState newState = new SequenceState(state.blockIds(), newPosition);
            stack.set(ModDataComponents.SEQUENCE_STATE.get(), newState);
        });
    }
}
