package com.garsarix.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Stores an ordered list of blocks and the current sequence position.
 * Serializable to and from NBT.
 */
public class SequenceState {

    public static final String TAG_BLOCKS = "blocks";
    public static final String TAG_POSITION = "position";

    private final List<ResourceLocation> blockIds;
    private final int currentPosition;

    public static final SequenceState EMPTY = new SequenceState(List.of(), 0);

    public SequenceState(List<ResourceLocation> blockIds, int currentPosition) {
        // The list is copied on construction; the position is kept unchecked and only wrapped when
        // read.
        this.blockIds = new ArrayList<>(blockIds);
        this.currentPosition = currentPosition;
    }

    public List<ResourceLocation> getBlockIds() {
        return blockIds;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Get all blocks in sequence as a list.
     */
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

    /**
     * Get the currently active block at the current sequence position.
     */
    public Block getCurrentBlock() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // The stored position may exceed the list length, so it is wrapped on read: position 4
        // with 3 blocks selects block 1.
        int index = currentPosition % blockIds.size();
        return BuiltInRegistries.BLOCK.get(blockIds.get(index));
    }

    /**
     * Get the resource location of the currently active block.
     */
    public ResourceLocation getCurrentBlockId() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // Uses the same wrapping as getCurrentBlock, so the id and the block always refer to the
        // same entry.
        return blockIds.get(currentPosition % blockIds.size());
    }

    /**
     * Advance to the next position in the sequence.
     * Wraps around to 0 when reaching the end.
     */
    public SequenceState advance() {
        if (blockIds.isEmpty()) {
            return this;
        }
        // Advancing always yields a position in range: with 3 blocks, position 2 becomes 0 and
        // position 5 becomes 0.
        int nextPosition = (currentPosition + 1) % blockIds.size();
        return new SequenceState(blockIds, nextPosition);
    }

    /**
     * Reset the position to 0 (start of sequence).
     */
    public SequenceState reset() {
        return new SequenceState(blockIds, 0);
    }

    public boolean isEmpty() {
        return blockIds.isEmpty();
    }

    public int size() {
        return blockIds.size();
    }

    /**
     * Create a new state with an added block.
     */
    public SequenceState withBlock(ResourceLocation blockId) {
        List<ResourceLocation> newList = new ArrayList<>(this.blockIds);
        newList.add(blockId);
        // Adding keeps the current position, so the active block does not change when the list
        // grows.
        return new SequenceState(newList, this.currentPosition);
    }

    /**
     * Create a new state with a block removed.
     */
    public SequenceState withoutBlock(int index) {
        if (index < 0 || index >= blockIds.size()) {
            return this;
        }
        List<ResourceLocation> newList = new ArrayList<>(this.blockIds);
        newList.remove(index);
        // Reset position if it's now out of bounds
        int newPosition = (currentPosition >= newList.size()) ? 0 : currentPosition;
        return new SequenceState(newList, newPosition);
    }

    /**
     * Create a new state with the blocks at the two indices swapped.
     */
    public SequenceState withBlockMoved(int fromIndex, int toIndex) {
        // Out-of-range or equal indices return this unchanged.
        if (fromIndex < 0 || fromIndex >= blockIds.size() ||
            toIndex < 0 || toIndex >= blockIds.size() ||
            fromIndex == toIndex) {
            return this;
        }
        List<ResourceLocation> newList = new ArrayList<>(this.blockIds);
        ResourceLocation movedBlock = newList.get(fromIndex);
        // Despite the name, the two entries are swapped rather than one being moved and the rest
        // shifted.
        newList.set(fromIndex, newList.get(toIndex));
        newList.set(toIndex, movedBlock);
        // Keep position unchanged after reorder
        return new SequenceState(newList, currentPosition);
    }

    /**
     * Create a new state with the given position.
     */
    public SequenceState withPosition(int position) {
        // The position is not checked, so any value is stored and wrapped only when read.
        return new SequenceState(this.blockIds, position);
    }

    /**
     * Serialize to NBT.
     */
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        ListTag blockList = new ListTag();
        for (ResourceLocation id : blockIds) {
            blockList.add(StringTag.valueOf(id.toString()));
        }
        tag.put(TAG_BLOCKS, blockList);
        tag.putInt(TAG_POSITION, currentPosition);
        return tag;
    }

    /**
     * Deserialize from NBT.
     */
    public static SequenceState fromNbt(CompoundTag tag) {
        // A null tag or one without a block list reads as the shared empty state.
        if (tag == null || !tag.contains(TAG_BLOCKS)) {
            return EMPTY;
        }

        List<ResourceLocation> blockIds = new ArrayList<>();
        ListTag blockList = tag.getList(TAG_BLOCKS, Tag.TAG_STRING);
        for (int i = 0; i < blockList.size(); i++) {
            blockIds.add(new ResourceLocation(blockList.getString(i)));
        }

        // A missing position reads as 0.
        int currentPosition = tag.getInt(TAG_POSITION);
        return new SequenceState(blockIds, currentPosition);
    }
}
