/*
 * Immutable record for a sequence filter: an ordered list of block ids and a position naming the
 * current one, saved by CODEC and sent to clients by STREAM_CODEC. Reads wrap the position by list
 * size, and advance steps it forward and loops at the end. Edits return new records that keep the
 * position where it still fits. Callers must write each returned record back, since nothing here
 * mutates in place.
 */
package com.garsarix.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// Data component storing the sequence of blocks and current position
public record SequenceState(List<ResourceLocation> blockIds, int currentPosition) {

    public static final SequenceState EMPTY = new SequenceState(List.of(), 0);

    /**
     * Stored keys are blocks and position; a missing position reads as 0.
     */
    public static final Codec<SequenceState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.listOf().fieldOf("blocks").forGetter(SequenceState::blockIds),
            Codec.INT.optionalFieldOf("position", 0).forGetter(SequenceState::currentPosition)
    ).apply(instance, SequenceState::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SequenceState> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()),
            SequenceState::blockIds,
            ByteBufCodecs.INT,
            SequenceState::currentPosition,
            SequenceState::new
    );

    public List<Block> getBlocks() {
        List<Block> blocks = new ArrayList<>();
        for (ResourceLocation id : blockIds) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (block != null) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    public Block getCurrentBlock() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // The position wraps by size, e.g. position 4 with 3 ids resolves to entry 1.
        int index = currentPosition % blockIds.size();
        return BuiltInRegistries.BLOCK.get(blockIds.get(index));
    }

    public ResourceLocation getCurrentBlockId() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // Returns the stored id rather than the resolved block, using the same wrap as
        // getCurrentBlock.
        return blockIds.get(currentPosition % blockIds.size());
    }

    public SequenceState advance() {
        if (blockIds.isEmpty()) {
            return this;
        }
        // Wraps to the start: with 3 ids, position 2 becomes 0.
        return new SequenceState(blockIds, (currentPosition + 1) % blockIds.size());
    }

    public SequenceState reset() {
        return new SequenceState(blockIds, 0);
    }

    public boolean isEmpty() {
        return blockIds.isEmpty();
    }

    public int size() {
        return blockIds.size();
    }

    public SequenceState withBlock(ResourceLocation blockId) {
        List<ResourceLocation> newList = new ArrayList<>(blockIds);
        newList.add(blockId);
        // Appending leaves the position unchanged, so the current block stays the same.
        return new SequenceState(newList, currentPosition);
    }

    public SequenceState withoutBlock(int index) {
        if (index >= 0 && index < blockIds.size()) {
            List<ResourceLocation> newList = new ArrayList<>(blockIds);
            newList.remove(index);
            // Adjust current position if needed
            int newPosition = currentPosition;
            // Only a position past the new end is reset: [a,b,c] at position 2 with index 0
            // removed leaves [b,c], and 2 is past it, so it becomes 0, while position 1 would stay
            // and now point at c.
            if (newPosition >= newList.size()) {
                newPosition = 0;
            }
            return new SequenceState(newList, newPosition);
        }
        return this;
    }

    /**
     * Swaps the two entries rather than shifting the ones between them: [a,b,c] with from 0 and to
     * 2 gives [c,b,a]. The position is kept, so the current block changes when the position points
     * at a swapped entry. Equal or out-of-range indices return this unchanged.
     */
    public SequenceState withBlockMoved(int fromIndex, int toIndex) {
        if (fromIndex >= 0 && fromIndex < blockIds.size() &&
            toIndex >= 0 && toIndex < blockIds.size() && fromIndex != toIndex) {
            List<ResourceLocation> newList = new ArrayList<>(blockIds);
            ResourceLocation temp = newList.get(fromIndex);
            newList.set(fromIndex, newList.get(toIndex));
            newList.set(toIndex, temp);
            return new SequenceState(newList, currentPosition);
        }
        return this;
    }
}
