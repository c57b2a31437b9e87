/*
 * Immutable record of weighted entries for the advanced random filter, each holding a block id, a
 * float weight and a locked flag, with a Codec for saved data and a StreamCodec for network sync.
 * Each edit copies the list, replaces or removes one entry and returns a new record. An
 * out-of-range index is a no-op that returns this. No method here sums or normalises the weights;
 * they are stored as given.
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

// Data component storing a list of blocks with their weighted probabilities
public record WeightedBlockList(List<WeightedBlockList.WeightedBlock> blocks) {

    public static final WeightedBlockList EMPTY = new WeightedBlockList(List.of());

    /**
     * Saved under a single blocks key that holds a list of entry objects.
     */
    public static final Codec<WeightedBlockList> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            WeightedBlock.CODEC.listOf().fieldOf("blocks").forGetter(WeightedBlockList::blocks)
    ).apply(instance, WeightedBlockList::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, WeightedBlockList> STREAM_CODEC = StreamCodec.composite(
            WeightedBlock.STREAM_CODEC.apply(ByteBufCodecs.list()),
            WeightedBlockList::blocks,
            WeightedBlockList::new
    );

    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    public int size() {
        return blocks.size();
    }

    /**
     * New entries always start unlocked, and the weight is stored exactly as passed, with no range
     * check.
     */
    public WeightedBlockList withBlock(ResourceLocation blockId, float weight) {
        List<WeightedBlock> newList = new ArrayList<>(blocks);
        // locked = false for new blocks
        newList.add(new WeightedBlock(blockId, weight, false));
        return new WeightedBlockList(newList);
    }

    public WeightedBlockList withoutBlock(int index) {
        if (index >= 0 && index < blocks.size()) {
            List<WeightedBlock> newList = new ArrayList<>(blocks);
            // Later entries shift down by one, so any index a caller held for them now points one
            // place too far.
            newList.remove(index);
            return new WeightedBlockList(newList);
        }
        return this;
    }

    public WeightedBlockList withWeight(int index, float weight) {
        if (index >= 0 && index < blocks.size()) {
            List<WeightedBlock> newList = new ArrayList<>(blocks);
            WeightedBlock oldBlock = newList.get(index);
            // Rebuilds the entry because records are immutable, keeping its id and locked flag.
            newList.set(index, new WeightedBlock(oldBlock.blockId(), weight, oldBlock.locked()));
            return new WeightedBlockList(newList);
        }
        return this;
    }

    public WeightedBlockList withLocked(int index, boolean locked) {
        if (index >= 0 && index < blocks.size()) {
            List<WeightedBlock> newList = new ArrayList<>(blocks);
            WeightedBlock oldBlock = newList.get(index);
            // Only the flag changes; the id and weight are copied from the old entry.
            newList.set(index, new WeightedBlock(oldBlock.blockId(), oldBlock.weight(), locked));
            return new WeightedBlockList(newList);
        }
        return this;
    }

    // Single block with its weight and locked state
    public record WeightedBlock(ResourceLocation blockId, float weight, boolean locked) {
        /**
         * Keys are blockId, weight and locked; locked is optional and defaults to false, so
         * entries saved without it load unlocked.
         */
        public static final Codec<WeightedBlock> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("blockId").forGetter(WeightedBlock::blockId),
                Codec.FLOAT.fieldOf("weight").forGetter(WeightedBlock::weight),
                Codec.BOOL.optionalFieldOf("locked", false).forGetter(WeightedBlock::locked)
        ).apply(instance, WeightedBlock::new));

        /**
         * Network order is id, then weight, then flag, matching the constructor arguments.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, WeightedBlock> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC,
                WeightedBlock::blockId,
                ByteBufCodecs.FLOAT,
                WeightedBlock::weight,
                ByteBufCodecs.BOOL,
                WeightedBlock::locked,
                WeightedBlock::new
        );

        /**
         * Resolves the id through the built-in block registry on each call; the result is not
         * cached.
         */
        public Block getBlock() {
            return BuiltInRegistries.BLOCK.get(blockId);
        }
    }
}
