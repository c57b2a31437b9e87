/*
 * Defines a stackable filter item that stores an ordered list of blocks and a current position in
 * a data component, plus a wrapper that tests candidate items against that sequence. getNextBlock
 * returns the block at the current position and writes an advanced state back to the stack;
 * resetSequence writes back a reset state. The tooltip and getFilterItems read the same component.
 * The wrapper's test first uses a block chosen for the current game tick through setSelectedBlock,
 * keyed by the identity hash of the filter ItemStack, and otherwise compares against the stored
 * current block without advancing. Each match records its tick in a static map that
 * hadSuccessfulMatch consumes on a later tick.
 */
package com.garsarix.item;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.menu.SequenceFilterMenu;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class SequenceFilterItem extends FilterItem {

    /**
     * Limits stacks to 16 and gives every new stack an empty sequence state, so the component
     * lookups below find a value unless something removes it.
     */
    public SequenceFilterItem(Properties properties) {
        super(properties.stacksTo(16)
                .component(ModDataComponents.SEQUENCE_STATE.get(), SequenceState.EMPTY));
    }

    /**
     * Get the next block in the sequence and advance.
     * Returns null if no sequence is configured.
     */
    public Block getNextBlock(ItemStack stack) {
        SequenceState state = stack.get(ModDataComponents.SEQUENCE_STATE.get());
        if (state == null || state.isEmpty()) {
            return null;
        }
        // The block is read before advancing, so the caller gets the pre-advance block; an absent
        // or empty state returns null and leaves the stack unchanged.
        Block current = state.getCurrentBlock();
        // advance() returns the state to store, so without this set call the position saved on the
        // stack would not move.
        stack.set(ModDataComponents.SEQUENCE_STATE.get(), state.advance());
        return current;
    }

    /**
     * Reset sequence to position 0.
     */
    public void resetSequence(ItemStack stack) {
        SequenceState state = stack.get(ModDataComponents.SEQUENCE_STATE.get());
        // A stack without the component is left as it is rather than given a fresh state.
        if (state != null) {
            stack.set(ModDataComponents.SEQUENCE_STATE.get(), state.reset());
        }
    }

    @Override
    public List<Component> makeSummary(ItemStack filter) {
        // The override always takes the short form, which lists at most three blocks.
        return makeSummary(filter, false);
    }

    public List<Component> makeSummary(ItemStack filter, boolean showFullList) {
        SequenceState state = filter.get(ModDataComponents.SEQUENCE_STATE.get());
        // An empty list tells appendHoverText to show the generic description instead.
        if (state == null || state.isEmpty()) return Collections.emptyList();

        List<Component> summary = new ArrayList<>();
        summary.add(Component.literal("Sequential Placement").withStyle(ChatFormatting.GOLD));
        // Positions are shown starting at 1, so a stored position of 0 in a 5-block sequence
        // prints as 1/5.
        summary.add(Component.literal("Position: " + (state.currentPosition() + 1) + "/" + state.size())
                .withStyle(ChatFormatting.AQUA));
        List<Block> blocks = state.getBlocks();
        // With showFullList false and 5 blocks, entries 1 to 3 are printed, then at i = 3 the
        // ellipsis and Shift hint are added and the loop stops; 3 or fewer blocks never reach the
        // hint.
        int limit = showFullList ? blocks.size() : 3;
        for (int i = 0; i < blocks.size(); i++) {
            if (i >= limit) {
                summary.add(Component.literal("- ...").withStyle(ChatFormatting.DARK_GRAY));
                summary.add(Component.literal("Hold [").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal("Shift").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal("] for Full Sequence").withStyle(ChatFormatting.DARK_GRAY)));
                break;
            }
            // Block names are translatable, so they render in the client's language.
            summary.add(Component.literal((i + 1) + ". ").append(Component.translatable(blocks.get(i).getDescriptionId())).withStyle(ChatFormatting.GRAY));
        }
        return summary;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents,
                                TooltipFlag tooltipFlag) {
        // Holding Shift while the tooltip is built expands the summary to every block.
        boolean shift = Screen.hasShiftDown();
        List<Component> summary = makeSummary(stack, shift);
        if (summary.isEmpty()) {
            tooltipComponents.add(Component.literal("Places blocks in a repeating sequence").withStyle(ChatFormatting.GRAY));
            tooltipComponents.add(Component.literal("For use with Deployers and Rollers").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltipComponents.addAll(summary);
        }
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu receives the main-hand stack and resolves its slot by reference to that object.
        return new SequenceFilterMenu(containerId, playerInventory, player.getMainHandItem());
    }

    @Override
    public DataComponentType<?> getComponentType() {
        // Tells the base filter which data component holds this filter's configuration.
        return ModDataComponents.SEQUENCE_STATE.get();
    }

    @Override
    public FilterItemStack makeStackWrapper(ItemStack filter) {
        return new SequenceFilterItemStack(filter);
    }

    @Override
    public ItemStack[] getFilterItems(ItemStack filter) {
        SequenceState state = filter.get(ModDataComponents.SEQUENCE_STATE.get());
        if (state == null || state.isEmpty()) {
            return new ItemStack[0];
        }
        List<ItemStack> items = new ArrayList<>();
        // Each block becomes a one-item stack of its item form, in sequence order, so a block
        // repeated in the sequence gives repeated stacks.
        for (Block block : state.getBlocks()) {
            items.add(new ItemStack(block.asItem()));
        }
        return items.toArray(new ItemStack[0]);
    }

    /**
     * Wraps one filter ItemStack for matching. The block list is captured once and only used for
     * the emptiness check, while test rereads the current position from the stack on every call.
     */
    public static class SequenceFilterItemStack extends FilterItemStack {
        private final List<Block> sequenceBlocks;
        /**
         * Its identity hash keys every static map below, so setSelectedBlock and setDeployerKey
         * must be given this same ItemStack object to affect it.
         */
        private final ItemStack filterStack; // Kept for identity-based tracking

        // External selection mechanism: block can be set by external system
        // Keyed by filter stack identity (System.identityHashCode)
        private static final Map<Integer, Block> externalSelections = new HashMap<>();
        /**
         * Shares keys with externalSelections; the stored tick limits a selection to the one game
         * tick it was set for.
         */
        private static final Map<Integer, Long> externalSelectionTicks = new HashMap<>();

        // Filter identity key -> deployer key
        private static final Map<Integer, Integer> filterToDeployerKey = new HashMap<>();
        
        // Tick of the last successful match per filter identity key
        private static final Map<Integer, Long> successfulMatchTicks = new HashMap<>();

        /**
         * A missing or empty state gives an empty block list, which makes test reject every item.
         */
        public SequenceFilterItemStack(ItemStack filter) {
            super(filter);
            this.filterStack = filter; // Save for later use
            SequenceState state = filter.get(ModDataComponents.SEQUENCE_STATE.get());
            if (state != null && !state.isEmpty()) {
                this.sequenceBlocks = state.getBlocks();
            } else {
                this.sequenceBlocks = Collections.emptyList();
            }
        }

        /**
         * Set the currently selected block for the given filter stack.
         * The selection only applies during the given tick.
         */
        public static void setSelectedBlock(ItemStack filterStack, Block block, long currentTick) {
            // Keyed by object identity, not contents, so two equal but separate stacks keep
            // separate selections.
            int filterKey = System.identityHashCode(filterStack);
            externalSelections.put(filterKey, block);
            // A later call for the same stack replaces both the block and its tick.
            externalSelectionTicks.put(filterKey, currentTick);
        }

        /**
         * Record the deployer key associated with a filter stack.
         */
        public static void setDeployerKey(ItemStack filterStack, int deployerKey) {
            int filterKey = System.identityHashCode(filterStack);
            // Replaces any earlier deployer key recorded for the same filter stack.
            filterToDeployerKey.put(filterKey, deployerKey);
        }

        /**
         * Check if a successful match occurred for a given filter identity on a past tick.
         * Removes the marker so duplicate calls don't report twice.
         */
        public static boolean hadSuccessfulMatch(int filterIdentityKey, long currentTick) {
            Long tick = successfulMatchTicks.get(filterIdentityKey);
            // Only a strictly earlier tick counts: a match recorded on tick 100 is reported when
            // asked on 101 but not on 100, and the entry is then removed so a second query returns
            // false.
            if (tick != null && tick < currentTick) {
                successfulMatchTicks.remove(filterIdentityKey);
                return true;
            }
            return false;
        }
        
        @Override
        public boolean test(Level world, ItemStack testedItem, boolean exact) {
            // An empty sequence rejects every item before any map is read.
            if (sequenceBlocks.isEmpty()) return false;

            long tick = world.getGameTime();
            int filterKey = System.identityHashCode(this.filterStack);

            // Get the block being tested
            Block testedBlock = Block.byItem(testedItem.getItem());
            // The external selection applies only when its tick equals the world's current game
            // time; one set on tick 50 is ignored on tick 51, and matching falls through to the
            // stored position.
            Long externalTick = externalSelectionTicks.get(filterKey);
            Block selectedBlock = externalSelections.get(filterKey);

            if (externalTick != null && externalTick == tick && selectedBlock != null) {
                // Blocks are compared by reference; items with no block form resolve to air
                // through Block.byItem.
                boolean result = (testedBlock == selectedBlock);
                if (result) {
                    // Recording the tick lets hadSuccessfulMatch report this match once the world
                    // has moved past it.
                    successfulMatchTicks.put(filterKey, tick);
                }
                return result;
            }

            // Fallback: no external selection for this tick
            // Read current position from the filter's own data component; this does not advance the sequence.
            SequenceState state = item().get(ModDataComponents.SEQUENCE_STATE.get());
            // item() rereads the stack, so a component removed after construction makes this
            // reject even though the constructor saw blocks.
            if (state == null) {
                return false;
            }

            Block current = state.getCurrentBlock();
            // Matching never moves the position; in this code only getNextBlock advances it.
            boolean result = (testedBlock == current);
            if (result) {
                successfulMatchTicks.put(filterKey, tick);
            }
            return result;
        }
    }
}
