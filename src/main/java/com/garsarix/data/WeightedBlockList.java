/*
 * Keeps a list of entries, each pairing a block id with a float weight and a locked flag, and
 * saves it as a compound tag holding one compound per entry. Edits go through withBlock,
 * withoutBlock, withWeight and withLocked, which copy the entry list, add, drop or replace a
 * single entry and return a new list, leaving this one as it was. Entries are rebuilt rather than
 * changed, so an old list and a new one can share their unchanged entries. No code here checks,
 * sums or normalizes the weights, and the locked flag is only stored, copied and serialized.
 */
package com.garsarix.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Stores a list of blocks, each with a weight and a lock state.
 * Serializable to and from NBT.
 */
public class WeightedBlockList {

    public static final String TAG_BLOCKS = "blocks";

    /**
     * Order matters: the index arguments of the with... methods refer to positions in this list.
     */
    private final List<WeightedBlock> blocks;

    /**
     * Returned by fromNbt when the tag is null or has no blocks list.
     */
    public static final WeightedBlockList EMPTY = new WeightedBlockList(List.of());

    /**
     * A block entry with weight and lock state.
     */
    public static class WeightedBlock {
        public static final String TAG_BLOCK_ID = "blockId";
        public static final String TAG_WEIGHT = "weight";
        public static final String TAG_LOCKED = "locked";

        private final ResourceLocation blockId;
        private final float weight;
        private final boolean locked;

        public WeightedBlock(ResourceLocation blockId, float weight, boolean locked) {
            this.blockId = blockId;
            this.weight = weight;
            this.locked = locked;
        }

        public ResourceLocation getBlockId() {
            return blockId;
        }

        public float getWeight() {
            return weight;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Looks the id up in the block registry on every call; nothing is cached.
         */
        public Block getBlock() {
            return BuiltInRegistries.BLOCK.get(blockId);
        }

        public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            tag.putString(TAG_BLOCK_ID, blockId.toString());
            tag.putFloat(TAG_WEIGHT, weight);
            tag.putBoolean(TAG_LOCKED, locked);
            return tag;
        }

        public static WeightedBlock fromNbt(CompoundTag tag) {
            ResourceLocation blockId = new ResourceLocation(tag.getString(TAG_BLOCK_ID));
            // Missing weight or locked keys read as 0.0 and false.
            float weight = tag.getFloat(TAG_WEIGHT);
            boolean locked = tag.getBoolean(TAG_LOCKED);
            return new WeightedBlock(blockId, weight, locked);
        }
    }

    public WeightedBlockList(List<WeightedBlock> blocks) {
        this.blocks = new ArrayList<>(blocks);
    }

    public List<WeightedBlock> getBlocks() {
        return blocks;
    }

    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    public int size() {
        return blocks.size();
    }

    /**
     * Add an unlocked block with the given weight.
     */
    public WeightedBlockList withBlock(ResourceLocation blockId, float defaultWeight) {
        List<WeightedBlock> newList = new ArrayList<>(this.blocks);
        // New entries always start unlocked, whatever weight is passed.
        newList.add(new WeightedBlock(blockId, defaultWeight, false));
        return new WeightedBlockList(newList);
    }

    /**
     * Remove a block from the list.
     */
    public WeightedBlockList withoutBlock(int index) {
        if (index < 0 || index >= blocks.size()) {
            // An out-of-range index leaves the list unchanged and returns this same instance.
            return this;
        }
        List<WeightedBlock> newList = new ArrayList<>(this.blocks);
        newList.remove(index);
        return new WeightedBlockList(newList);
    }

    /**
     * Update weight of a block.
     */
    public WeightedBlockList withWeight(int index, float newWeight) {
        if (index < 0 || index >= blocks.size()) {
            return this;
        }
        List<WeightedBlock> newList = new ArrayList<>(this.blocks);
        WeightedBlock oldBlock = newList.get(index);
        // Keeps the entry's id and lock state and replaces only the weight; for example entry (A,
        // 1.0, true) at index 2 with newWeight 0.5 becomes (A, 0.5, true).
        newList.set(index, new WeightedBlock(oldBlock.getBlockId(), newWeight, oldBlock.isLocked()));
        return new WeightedBlockList(newList);
    }

    /**
     * Update lock state of a block.
     */
    public WeightedBlockList withLocked(int index, boolean locked) {
        if (index < 0 || index >= blocks.size()) {
            return this;
        }
        List<WeightedBlock> newList = new ArrayList<>(this.blocks);
        WeightedBlock oldBlock = newList.get(index);
        // Same copy pattern as withWeight, keeping the id and weight and replacing only the lock
        // state.
        newList.set(index, new WeightedBlock(oldBlock.getBlockId(), oldBlock.getWeight(), locked));
        return new WeightedBlockList(newList);
    }

    /**
     * Serialize to NBT.
     */
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        ListTag blockList = new ListTag();
        for (WeightedBlock block : blocks) {
            // Each entry is written by WeightedBlock.toNbt, so the list holds one compound per
            // entry in list order.
            blockList.add(block.toNbt());
        }
        tag.put(TAG_BLOCKS, blockList);
        return tag;
    }

    /**
     * Deserialize from NBT.
     */
    public static WeightedBlockList fromNbt(CompoundTag tag) {
        if (tag == null || !tag.contains(TAG_BLOCKS)) {
            return EMPTY;
        }

        List<WeightedBlock> blocks = new ArrayList<>();
        // Only compound entries are selected; entries of any other type are not read.
        ListTag blockList = tag.getList(TAG_BLOCKS, Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            // Entries come back in the saved order, so indices match those of the list that was
            // serialized.
            blocks.add(WeightedBlock.fromNbt(blockList.getCompound(i)));
        }
        return new WeightedBlockList(blocks);
    }
}
