/*
 * Holds an ordered list of block ids plus an index that picks one of them, and round-trips both
 * through a compound tag. Each with... method builds a new instance from a copied id list instead
 * of changing this one. The index is stored as given and is only brought into range by
 * getCurrentBlock, which takes it modulo the list size.
 */
package com.garsarix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Stores a list of block ids and the currently active index.
 * Serializable to and from NBT.
 */
public class FilterBlockList {

    public static final String TAG_BLOCKS = "blocks";
    public static final String TAG_CURRENT_INDEX = "currentIndex";

    private final List<ResourceLocation> blockIds;
    /**
     * Not bounded by the list size; values read from NBT are kept as they are and reduced by
     * modulo only when the current block is read.
     */
    private final int currentIndex;

    /**
     * Shared result of fromNbt when the tag is null or has no blocks list.
     */
    public static final FilterBlockList EMPTY = new FilterBlockList(List.of(), 0);

    public FilterBlockList(List<ResourceLocation> blockIds, int currentIndex) {
        // Copies the argument so later changes to the caller's list do not reach this instance.
        this.blockIds = new ArrayList<>(blockIds);
        this.currentIndex = currentIndex;
    }

    public List<ResourceLocation> getBlockIds() {
        return blockIds;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Get all selected blocks as a list.
     */
    public List<Block> getBlocks() {
        List<Block> blocks = new ArrayList<>();
        for (ResourceLocation id : blockIds) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            // Ids for which the registry yields null are dropped, so the result can be shorter
            // than size().
            if (block != null) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    public boolean isEmpty() {
        return blockIds.isEmpty();
    }

    public int size() {
        return blockIds.size();
    }

    /**
     * Get the currently active block.
     */
    public Block getCurrentBlock() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // Wraps an index past the end; for example three ids with index 7 gives 7 % 3 = 1, the
        // second id.
        int index = currentIndex % blockIds.size();
        return BuiltInRegistries.BLOCK.get(blockIds.get(index));
    }

    /**
     * Create a new list with a new random index.
     */
    public FilterBlockList withRandomIndex(Random random) {
        // Returning early avoids Random.nextInt(0), which throws.
        if (blockIds.isEmpty()) {
            return this;
        }
        // Picks a uniform index from 0 to size-1, for example 0..3 for four ids.
        return new FilterBlockList(this.blockIds, random.nextInt(this.blockIds.size()));
    }

    /**
     * Add a block to the selection.
     */
    public FilterBlockList withBlock(ResourceLocation blockId) {
        List<ResourceLocation> newList = new ArrayList<>(this.blockIds);
        newList.add(blockId);
        // The active index restarts at 0 after adding, and withoutBlock does the same after
        // removing.
        return new FilterBlockList(newList, 0);
    }

    /**
     * Remove a block from the selection.
     */
    public FilterBlockList withoutBlock(int index) {
        if (index < 0 || index >= blockIds.size()) {
            return this;
        }
        List<ResourceLocation> newList = new ArrayList<>(this.blockIds);
        newList.remove(index);
        return new FilterBlockList(newList, 0);
    }

    /**
     * Serialize to NBT.
     */
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        ListTag blockList = new ListTag();
        for (ResourceLocation id : blockIds) {
            // Each id is written as its namespace:path string, which fromNbt parses back with new
            // ResourceLocation.
            blockList.add(StringTag.valueOf(id.toString()));
        }
        tag.put(TAG_BLOCKS, blockList);
        tag.putInt(TAG_CURRENT_INDEX, currentIndex);
        return tag;
    }

    /**
     * Deserialize from NBT.
     */
    public static FilterBlockList fromNbt(CompoundTag tag) {
        if (tag == null || !tag.contains(TAG_BLOCKS)) {
            return EMPTY;
        }

        List<ResourceLocation> blockIds = new ArrayList<>();
        ListTag blockList = tag.getList(TAG_BLOCKS, Tag.TAG_STRING);
        for (int i = 0; i < blockList.size(); i++) {
            blockIds.add(new ResourceLocation(blockList.getString(i)));
        }

        // A missing index entry reads as 0.
        int currentIndex = tag.getInt(TAG_CURRENT_INDEX);
        return new FilterBlockList(blockIds, currentIndex);
    }
}
