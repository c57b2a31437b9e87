/*
 * Tests the three filters as Create uses them through FilterItemStack, and also through each
 * item's own pick methods. matchesPerTick ticks a fresh level and counts which of stone, dirt and
 * sand the wrapped filter accepts on each tick. It asserts exactly one match per tick and never a
 * match for a stick. The item tests call getRandomBlock, getWeightedRandomBlock, getNextBlock and
 * resetSequence directly. The filters come from the builders in DeployerTest.
 */
package com.garsarix.item;

import static com.garsarix.mixin.DeployerTest.DIRT;
import static com.garsarix.mixin.DeployerTest.SAND;
import static com.garsarix.mixin.DeployerTest.STONE;
import static com.garsarix.mixin.DeployerTest.randomFilter;
import static com.garsarix.mixin.DeployerTest.sequenceFilter;
import static com.garsarix.mixin.DeployerTest.weightedFilter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 9: the filters in any other Create filter slot, and the items' own picks. */
class FilterMatchingTest {
    /**
     * The order is fixed, so count index 0 is stone, 1 is dirt and 2 is sand.
     */
    static final List<ItemStack> CANDIDATES = List.of(new ItemStack(Items.STONE), new ItemStack(Items.DIRT), new ItemStack(Items.SAND));

    /** Over many ticks, how often each candidate matched; asserts exactly one matches per tick. */
    static int[] matchesPerTick(ItemStack filter, int ticks) {
        // Each call gets a new level, so tick counting starts afresh for every filter.
        Level level = new Level(false);
        FilterItemStack wrapper = FilterItemStack.of(filter);
        int[] counts = new int[CANDIDATES.size()];
        for (int t = 0; t < ticks; t++) {
            // The level ticks before each round of tests, so the four tests in a round fall in the
            // same tick and must agree on one pick.
            level.tick();
            int matched = 0;
            for (int i = 0; i < CANDIDATES.size(); i++) {
                if (wrapper.test(level, CANDIDATES.get(i))) {
                    counts[i]++;
                    matched++;
                }
            }
            // For example, a stone and dirt random filter may match stone or dirt in a tick but
            // never both at once.
            assertEquals(1, matched, "one pick per tick");
            assertFalse(wrapper.test(level, new ItemStack(Items.STICK)));
        }
        return counts;
    }

    @Test
    void eachFilterMatchesOnePickPerTick() {
        int[] random = matchesPerTick(randomFilter(STONE, DIRT), 200);
        // Over 200 ticks, both stone and dirt must come up and sand must never.
        assertTrue(random[0] > 0 && random[1] > 0 && random[2] == 0);

        ItemStack weighted = weightedFilter(STONE, 90, DIRT, 10);
        weighted.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(),
                weighted.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()).withBlock(ResourceLocation.withDefaultNamespace("air"), 0));
        int[] byWeight = matchesPerTick(weighted, 400);
        // With weights of 90 and 10, about 360 of 400 ticks should be stone, and the bound of 300
        // leaves room for chance.
        assertTrue(byWeight[0] > 300 && byWeight[1] > 0 && byWeight[2] == 0, byWeight[0] + "/" + byWeight[1]);

        ItemStack sequence = sequenceFilter(STONE, DIRT, SAND);
        // Matching alone does not advance the sequence, so at position 0 all 200 ticks match
        // stone.
        assertEquals(200, matchesPerTick(sequence, 200)[0]);
        ((SequenceFilterItem) sequence.getItem()).getNextBlock(sequence);
        // The getNextBlock call just above moved the position to 1, so now every tick matches
        // dirt.
        assertEquals(200, matchesPerTick(sequence, 200)[1]);
    }

    @Test
    void itemsPickFromTheirOwnLists() {
        ItemStack random = randomFilter(STONE, DIRT);
        RandomFilterItem randomItem = (RandomFilterItem) random.getItem();
        for (int i = 0; i < 50; i++) assertTrue(List.of(Blocks.STONE, Blocks.DIRT).contains(randomItem.getRandomBlock(random)));
        // A filter stack with no list set gives null instead of a block.
        assertNull(randomItem.getRandomBlock(new ItemStack(randomItem)));

        ItemStack weighted = new ItemStack(weightedFilter(STONE, 90, DIRT, 10).getItem());
        weighted.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(), WeightedBlockList.EMPTY
                .withBlock(ResourceLocation.withDefaultNamespace("air"), 500).withBlock(STONE, 90).withBlock(DIRT, 10));
        AdvancedRandomFilterItem weightedItem = (AdvancedRandomFilterItem) weighted.getItem();
        int stone = 0;
        for (int i = 0; i < 400; i++) {
            Block block = weightedItem.getWeightedRandomBlock(weighted);
            assertTrue(block == Blocks.STONE || block == Blocks.DIRT, "air is never picked");
            if (block == Blocks.STONE) stone++;
        }
        assertTrue(stone > 300, "stone " + stone + " of 400");

        ItemStack sequence = sequenceFilter(STONE, DIRT, SAND);
        SequenceFilterItem sequenceItem = (SequenceFilterItem) sequence.getItem();
        // Each call returns the block at the current position and then advances, so the fourth
        // call wraps back to stone.
        assertEquals(List.of(Blocks.STONE, Blocks.DIRT, Blocks.SAND, Blocks.STONE),
                List.of(sequenceItem.getNextBlock(sequence), sequenceItem.getNextBlock(sequence),
                        sequenceItem.getNextBlock(sequence), sequenceItem.getNextBlock(sequence)));
        // After four calls the position is 1; resetting sets it back to 0, so the next pick is
        // stone again.
        sequenceItem.resetSequence(sequence);
        assertEquals(0, sequence.get(ModDataComponents.SEQUENCE_STATE.get()).currentPosition());
        assertEquals(Blocks.STONE, sequenceItem.getNextBlock(sequence));
    }
}
