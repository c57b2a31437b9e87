/*
 * Defines a filter item that stores a list of blocks with weights and, when tested as a filter,
 * lets through a block picked at random in proportion to its weight. Air entries are skipped in
 * picking, in the tooltip summary and in the item list. The nested stack wrapper rolls one value
 * per game tick per filter stack and passes a candidate only if the roll lands in that block's
 * weight range. A block recorded with setSelectedBlock for the current tick wins over the roll.
 * Those per-tick values live in static maps shared by all wrappers.
 */
package com.garsarix.item;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.menu.AdvancedRandomFilterMenu;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class AdvancedRandomFilterItem extends FilterItem {
    /**
     * Shared by getWeightedRandomBlock and every wrapper's test; it is not seeded, so rolls differ
     * between runs.
     */
    private static final Random RANDOM = new Random();

    public AdvancedRandomFilterItem(Properties properties) {
        // Every new stack starts with the empty weighted list; the null checks below still guard
        // stacks that lack it.
        super(properties.stacksTo(16).component(ModDataComponents.WEIGHTED_BLOCK_LIST.get(), WeightedBlockList.EMPTY));
    }

    /**
     * Picks by cumulative weight: with stone 30 and dirt 70 the total is 100, and a roll of 45 is
     * above stone's running sum of 30 but within dirt's 100, so dirt is returned. Returns null for
     * a missing or empty list, a total of zero or less, or when no running sum reaches the roll.
     */
    public Block getWeightedRandomBlock(ItemStack stack) {
        WeightedBlockList weightedBlocks = stack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if(weightedBlocks == null || weightedBlocks.isEmpty())
            return null;

        // Skip air blocks when calculating total weight
        float totalWeight = 0;
        for(WeightedBlockList.WeightedBlock block : weightedBlocks.blocks()) {
            if (!block.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                totalWeight += block.weight();
            }
        }

        if (totalWeight <= 0) return null;  // Handle empty or invalid weights

        // Uniform in [0, totalWeight), since nextFloat is in [0, 1).
        float randomValue = RANDOM.nextFloat() * totalWeight;
        float currentWeight = 0;

        for(WeightedBlockList.WeightedBlock block : weightedBlocks.blocks()) {
            if (!block.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                currentWeight += block.weight();
                // Uses <= so a roll exactly on a boundary goes to the earlier block, whereas the
                // wrapper's test uses half-open ranges.
                if(randomValue <= currentWeight)
                    return block.getBlock();
            }
        }

        return null;  // Fallback if something goes wrong
    }

    // Only make summary show non-air blocks
    public List<Component> makeSummary(ItemStack filter) { return makeSummary(filter, false); }

    /**
     * Builds tooltip lines: a header, then one line per non-air entry, capped at three unless
     * expanded. For example, five entries not expanded give the header, three entries, a "- ..."
     * line and the Shift hint, six lines in all. An empty result means nothing but air is stored,
     * and appendHoverText then shows the generic description.
     */
    public List<Component> makeSummary(ItemStack filter, boolean expanded) {
        WeightedBlockList weightedBlocks = filter.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if (weightedBlocks == null || weightedBlocks.isEmpty())
            return Collections.emptyList();

        List<WeightedBlockList.WeightedBlock> validBlocks = new ArrayList<>();
        for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
            if (!wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                validBlocks.add(wb);
            }
        }

        if (validBlocks.isEmpty())
            return Collections.emptyList();

        List<Component> summary = new ArrayList<>();
        summary.add(Component.literal("Weighted Random").withStyle(ChatFormatting.GOLD));

        // When expanded, maxToShow equals the size, so the cut-off branch never runs and no hint
        // is added.
        int maxToShow = expanded ? validBlocks.size() : 3;
        for (int i = 0; i < validBlocks.size(); i++) {
            if (i >= maxToShow) {
                summary.add(Component.literal("- ...")
                        .withStyle(ChatFormatting.DARK_GRAY));
                summary.add(Component.literal("Hold [")
                        .withStyle(ChatFormatting.DARK_GRAY)
                        .append(Component.literal("Shift")
                                .withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("] for Full List")
                                .withStyle(ChatFormatting.DARK_GRAY)));
                break;
            }

            WeightedBlockList.WeightedBlock weightedBlock = validBlocks.get(i);
            Block block = weightedBlock.getBlock();
            // The stored weight is printed directly as the percent figure, and Math.round turns
            // 12.5 into 13.
            int percentage = Math.round(weightedBlock.weight());
            summary.add(Component.literal(percentage + "% ")
                    .append(Component.translatable(block.getDescriptionId()))
                    .withStyle(ChatFormatting.GRAY));
        }

        return summary;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag tooltipFlag
    ) {
        // Reads the client's key state, so the tooltip switches to the full list while Shift is
        // held.
        boolean shiftHeld = Screen.hasShiftDown();
        List<Component> summary = makeSummary(stack, shiftHeld);

        if (summary.isEmpty()) {
            tooltipComponents.add(Component.literal("Randomly places blocks with custom percentages").withStyle(ChatFormatting.GRAY));
            tooltipComponents.add(Component.literal("For use with Deployers and Rollers").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltipComponents.addAll(summary);
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu is bound to the stack in the player's main hand.
        return new AdvancedRandomFilterMenu(id, inv, player.getMainHandItem());
    }

    @Override
    public DataComponentType<?> getComponentType() {
        return ModDataComponents.WEIGHTED_BLOCK_LIST.get();
    }

    @Override
    public FilterItemStack makeStackWrapper(ItemStack filter) {
        // Each call builds a new wrapper that takes its own list of the non-air entries and their
        // total at construction time.
        return new AdvancedRandomFilterItemStack(filter);
    }

    @Override
    public ItemStack[] getFilterItems(ItemStack stack) {
        // Returns one single-item stack per non-air entry, in list order, so a block listed twice
        // appears twice.
        WeightedBlockList weightedBlocks = stack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if(weightedBlocks == null || weightedBlocks.isEmpty())
            return new ItemStack[0];

        List<ItemStack> items = new ArrayList<>();
        for(WeightedBlockList.WeightedBlock weightedBlock : weightedBlocks.blocks()) {
            if (!weightedBlock.blockId().equals(ResourceLocation.withDefaultNamespace("air")))
                items.add(new ItemStack(weightedBlock.getBlock().asItem()));
        }
        return items.toArray(new ItemStack[0]);
    }

    /**
     * Decides per candidate stack whether it passes this tick, sharing state with other wrappers
     * of the same filter stack through the static maps keyed by identity hash.
     */
    public static class AdvancedRandomFilterItemStack extends FilterItemStack {
        private final List<WeightedBlockList.WeightedBlock> weightedBlocks;
        /**
         * Sum of the non-air weights, fixed at construction; test treats zero or less as matching
         * nothing.
         */
        private final float totalWeight;
        /**
         * Kept so test can key the static maps by this exact stack object's identity.
         */
        private final ItemStack filterStack;

        // External selections, keyed by the filter's identity hash code.
        private static final Map<Integer, Block> externalSelections = new HashMap<>();
        /**
         * Tick each external selection was made for; a selection counts only while the world's
         * game time equals it.
         */
        private static final Map<Integer, Long> externalSelectionTicks = new HashMap<>();

        /**
         * Per-filter roll in [0, totalWeight), reused by every test call within the same tick so
         * all candidates in that tick are judged against the same value.
         */
        private static final Map<Integer, Float> cachedRandomValues = new HashMap<>();
        /**
         * Tick at which the cached roll was made; a different game time triggers a new roll.
         */
        private static final Map<Integer, Long> cachedTicks = new HashMap<>();

        /**
         * A missing or empty list gives an empty wrapper whose test always returns false.
         */
        public AdvancedRandomFilterItemStack(ItemStack filter) {
            super(filter);
            this.filterStack = filter;
            WeightedBlockList blockList = filter.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
            if (blockList == null || blockList.isEmpty()) {
                this.weightedBlocks = Collections.emptyList();
                this.totalWeight = 0;
            } else {
                // Filter out air blocks when initializing
                List<WeightedBlockList.WeightedBlock> filtered = new ArrayList<>();
                float total = 0;
                for (WeightedBlockList.WeightedBlock block : blockList.blocks()) {
                    if (!block.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                        filtered.add(block);
                        total += block.weight();
                    }
                }
                this.weightedBlocks = filtered;
                this.totalWeight = total;
            }
        }

        // Store external selection information in the maps using the filter's identity as key.
        public static void setSelectedBlock(ItemStack filterStack, Block block, long tick) {
            // Identity hash rather than equals, so two equal but separate stacks get separate
            // entries.
            int key = System.identityHashCode(filterStack);
            externalSelections.put(key, block);
            // Both maps are written together. test uses the selection only when the stored tick
            // equals the current game time and the block is non-null.
            externalSelectionTicks.put(key, tick);
        }

        @Override
        public boolean test(Level world, ItemStack stack, boolean matchNBT) {
            // An empty list or a non-positive total matches nothing, which also keeps the roll
            // below from being drawn over a zero range.
            if (weightedBlocks.isEmpty() || totalWeight <= 0) return false;

            long currentTick = world.getGameTime();
            int filterKey = System.identityHashCode(filterStack);

            // Check if we have an external selection for the current tick.
            Long extTick = externalSelectionTicks.get(filterKey);
            Block extBlock = externalSelections.get(filterKey);
            // A missing tick, a stale tick or a null block each fall back to the random roll;
            // extTick is unboxed here, so the tick comparison is by value.
            if (extTick == null || extTick != currentTick || extBlock == null) {
                // No valid external selection: roll one random value per tick and reuse it.
                Long lastTick = cachedTicks.get(filterKey);
                // The first test call of a tick rolls; later calls in the same tick reuse that
                // value.
                if (lastTick == null || lastTick != currentTick) {
                    cachedRandomValues.put(filterKey, RANDOM.nextFloat() * totalWeight);
                    cachedTicks.put(filterKey, currentTick);
                }
                Float cachedRandomValue = cachedRandomValues.get(filterKey);
                if (cachedRandomValue == null) return false;

                // Block.byItem gives air for items that are not block items.
                Block block = Block.byItem(stack.getItem());
                float currentWeight = 0;
                for (WeightedBlockList.WeightedBlock weightedBlock : weightedBlocks) {
                    // Each entry owns the half-open range [currentWeight, nextWeight). With stone
                    // 30 and dirt 70, a roll of exactly 30.0 matches dirt, not stone, and a roll
                    // of 12 matches stone only.
                    float nextWeight = currentWeight + weightedBlock.weight();
                    if (weightedBlock.getBlock() == block) {
                        // Returns at the first entry for the block, so a block listed twice is
                        // checked only against its first range.
                        return cachedRandomValue >= currentWeight && cachedRandomValue < nextWeight;
                    }
                    currentWeight = nextWeight;
                }
                return false;
            }

            // Using the external selection: simply return true if this stack's block matches the selected block.
            Block block = Block.byItem(stack.getItem());
            // Compares Block instances by reference; the cached roll is neither read nor updated
            // on this path.
            return block == extBlock;
        }
    }
}
