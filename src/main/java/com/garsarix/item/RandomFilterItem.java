/*
 * Defines a filter item that stores a plain list of blocks and, when tested as a filter, lets
 * through one of them per game tick, chosen uniformly at random. The nested stack wrapper draws a
 * random index the first time it is tested in a tick and reuses it for the rest of that tick. That
 * index is keyed by the filter stack's identity in static maps shared by all wrappers. A block
 * recorded with setSelectedBlock for the current tick takes precedence over the index.
 */
package com.garsarix.item;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.menu.RandomFilterMenu;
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
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class RandomFilterItem extends FilterItem {
    /**
     * Shared by getRandomBlock and every wrapper's test.
     */
    private static final Random RANDOM = new Random();

    public RandomFilterItem(Properties properties) {
        // Each new stack starts with an empty block list; the null checks below still guard stacks
        // that lack it.
        super(properties
                .stacksTo(16)
                .component(ModDataComponents.FILTER_BLOCK_LIST.get(), FilterBlockList.EMPTY));
    }

    // Retrieve a random block from the filter's list.
    public Block getRandomBlock(ItemStack stack) {
        FilterBlockList blockList = stack.get(ModDataComponents.FILTER_BLOCK_LIST.get());
        if (blockList == null || blockList.isEmpty())
            return null;
        List<Block> blocks = blockList.getBlocks();
        // nextInt(size) yields 0 to size-1 with equal odds, so three blocks give index 0, 1 or 2,
        // and a block listed twice is twice as likely. The emptiness check above keeps nextInt
        // from receiving zero, which would throw.
        return blocks.get(RANDOM.nextInt(blocks.size()));
    }

    public List<Component> makeSummary(ItemStack filter) { return makeSummary(filter, false); }

    /**
     * Builds a header plus one "- name" line per block, cut to three with a "- ..." line and a
     * Shift hint unless expanded. For example, four blocks collapsed give six lines. Every stored
     * block is listed, none skipped.
     */
    public List<Component> makeSummary(ItemStack filter, boolean expanded) {
        FilterBlockList blockList = filter.get(ModDataComponents.FILTER_BLOCK_LIST.get());
        if(blockList == null || blockList.isEmpty())
            return Collections.emptyList();

        List<Component> summary = new ArrayList<>();
        summary.add(Component.literal("Random Selection")
                .withStyle(ChatFormatting.GOLD));

        List<Block> blocks = blockList.getBlocks();
        int maxToShow = expanded ? blocks.size() : 3;

        for(int i = 0; i < blocks.size(); i++) {
            if(i >= maxToShow) {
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

            Block block = blocks.get(i);
            summary.add(Component.literal("- ")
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
        // The summary grows to the full list while Shift is held; an empty summary falls back to
        // the two fixed description lines.
        boolean shiftHeld = Screen.hasShiftDown();
        List<Component> summary = makeSummary(stack, shiftHeld);

        if (summary.isEmpty()) {
            tooltipComponents.add(Component.literal("Randomly places from a list of blocks").withStyle(ChatFormatting.GRAY));
            tooltipComponents.add(Component.literal("For use with Deployers and Rollers").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltipComponents.addAll(summary);
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu is bound to the stack in the player's main hand.
        return new RandomFilterMenu(id, inv, player.getMainHandItem());
    }

    @Override
    public DataComponentType<?> getComponentType() {
        return ModDataComponents.FILTER_BLOCK_LIST.get();
    }

    @Override
    public FilterItemStack makeStackWrapper(ItemStack filter) {
        // Each call builds a new wrapper that keeps the block list as fetched at construction.
        return new RandomFilterItemStack(filter);
    }

    @Override
    public ItemStack[] getFilterItems(ItemStack filter) {
        FilterBlockList blockList = filter.get(ModDataComponents.FILTER_BLOCK_LIST.get());
        if (blockList == null || blockList.isEmpty())
            return new ItemStack[0];

        List<ItemStack> items = new ArrayList<>();
        // One single-item stack per block, in list order, with duplicates included.
        for (Block block : blockList.getBlocks()) {
            items.add(new ItemStack(block.asItem()));
        }
        return items.toArray(new ItemStack[0]);
    }

    /**
     * Decides per candidate stack whether it passes this tick, sharing state with other wrappers
     * of the same filter stack through the static maps keyed by identity hash.
     */
    public static class RandomFilterItemStack extends FilterItemStack {
        private final List<Block> blocks;
        /**
         * The identity of this object keys the static maps below.
         */
        private final ItemStack filterStack;

        // External selection info stored in maps keyed by the filter's identity hash code.
        private static final Map<Integer, Block> externalSelections = new HashMap<>();
        /**
         * Game tick an external selection applies to; it is honoured only while the world's game
         * time equals it.
         */
        private static final Map<Integer, Long> externalSelectionTicks = new HashMap<>();
        /**
         * Index into blocks drawn once per tick per filter; every test in that tick compares
         * against the same index.
         */
        private static final Map<Integer, Integer> cachedSelectedIndices = new HashMap<>();
        /**
         * Tick at which that index was drawn; a different game time triggers a new draw.
         */
        private static final Map<Integer, Long> cachedTicks = new HashMap<>();

        /**
         * A missing or empty list leaves blocks empty, so test returns false.
         */
        public RandomFilterItemStack(ItemStack filter) {
            super(filter);
            this.filterStack = filter;
            FilterBlockList blockList = filter.get(ModDataComponents.FILTER_BLOCK_LIST.get());
            if (blockList == null || blockList.isEmpty()) {
                this.blocks = Collections.emptyList();
            } else {
                this.blocks = blockList.getBlocks();
            }
        }

        // Sets the external selection for the given tick.
        public static void setSelectedBlock(ItemStack filterStack, Block block, long tick) {
            // Keyed by identity, so an equal but separate stack keeps its own selection.
            int key = System.identityHashCode(filterStack);
            externalSelections.put(key, block);
            // Block and tick are written together; test needs the tick to match the current game
            // time and the block to be non-null.
            externalSelectionTicks.put(key, tick);
        }

        @Override
        public boolean test(Level world, ItemStack stack, boolean matchNBT) {
            // Also keeps nextInt below from receiving zero, which would throw.
            if (blocks.isEmpty()) return false;
            long currentTick = world.getGameTime();
            int filterKey = System.identityHashCode(filterStack);

            // If we have a valid external selection for this tick, use it.
            Long extTick = externalSelectionTicks.get(filterKey);
            Block extBlock = externalSelections.get(filterKey);

            // A missing, stale or null selection falls back to the cached random index; extTick is
            // unboxed here, so the comparison is by value.
            if (extTick == null || extTick != currentTick || extBlock == null) {
                // Fallback caching: only when no external selection is present.
                Long lastTick = cachedTicks.get(filterKey);
                if (lastTick == null || lastTick != currentTick) {
                    // Drawn only on the first test of a new tick. For example, with blocks stone,
                    // dirt and sand and index 1, only dirt stacks pass until the game time
                    // changes.
                    cachedSelectedIndices.put(filterKey, RANDOM.nextInt(blocks.size()));
                    cachedTicks.put(filterKey, currentTick);
                }
                // Block.byItem gives air for items that are not block items.
                Block block = Block.byItem(stack.getItem());

                Integer selectedIndex = cachedSelectedIndices.get(filterKey);
                if (selectedIndex == null) return false;
                // Compares by reference; a block listed twice passes whenever either of its
                // indices is drawn.
                return block == blocks.get(selectedIndex);
            } else {
                // Using the external selection: simply return true if this stack's item matches the chosen block.
                Block block = Block.byItem(stack.getItem());

                // The cached index is neither read nor updated on this path.
                return block == extBlock;
            }
        }
    }
}
