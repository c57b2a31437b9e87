/*
 * Immutable record holding the block ids a random filter picks from and the index of the current
 * pick, with a Codec for saving and a StreamCodec for network sync. Every change returns a new
 * record, so callers must store the result back on the item. Lookups resolve ids through the block
 * registry, the current pick wraps by list size, and each add or remove resets the index to 0.
 */
package com.garsarix.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// Data component storing the list of blocks for the Randomize Filter
public record FilterBlockList(List<ResourceLocation> blockIds, int currentIndex) {

    /**
     * Shared empty value with index 0; getCurrentBlock returns null for it and withRandomIndex
     * returns it unchanged.
     */
    public static final FilterBlockList EMPTY = new FilterBlockList(List.of(), 0);

    /**
     * Saved under the keys blocks and currentIndex; data lacking currentIndex decodes with index
     * 0.
     */
    public static final Codec<FilterBlockList> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.listOf().fieldOf("blocks").forGetter(FilterBlockList::blockIds),
            Codec.INT.optionalFieldOf("currentIndex", 0).forGetter(FilterBlockList::currentIndex)
    ).apply(instance, FilterBlockList::new));

    /**
     * Network form writes the id list, then the index as a plain int, in the constructor's
     * argument order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterBlockList> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()),
            FilterBlockList::blockIds,
            ByteBufCodecs.INT,
            FilterBlockList::currentIndex,
            FilterBlockList::new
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

    public boolean isEmpty() {
        return blockIds.isEmpty();
    }

    public int size() {
        return blockIds.size();
    }

    public Block getCurrentBlock() {
        if (blockIds.isEmpty()) {
            return null;
        }
        // The modulo keeps a stale index inside the list, e.g. index 5 with 3 ids picks entry 2.
        int index = currentIndex % blockIds.size();
        return BuiltInRegistries.BLOCK.get(blockIds.get(index));
    }

    public FilterBlockList withRandomIndex(Random random) {
        if (blockIds.isEmpty()) {
            return this;
        }
        // The bound is the size, so for 4 ids the index is 0 to 3; the empty check above avoids
        // nextInt(0), which throws.
        return new FilterBlockList(blockIds, random.nextInt(blockIds.size()));
    }

    public FilterBlockList withBlock(ResourceLocation blockId) {
        List<ResourceLocation> newList = new ArrayList<>(blockIds);
        newList.add(blockId);
        // Appending resets the index to 0 rather than keeping the old pick.
        return new FilterBlockList(newList, 0);
    }

    public FilterBlockList withoutBlock(int index) {
        if (index >= 0 && index < blockIds.size()) {
            List<ResourceLocation> newList = new ArrayList<>(blockIds);
            newList.remove(index);
            return new FilterBlockList(newList, 0);
        }
        return this;
    }
}
