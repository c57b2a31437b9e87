/*
 * Takes over the item-grabbing step of a deployer moving on a contraption when its filter is a
 * random, weighted random or sequence filter item. When the fake player's main hand is empty, it
 * scans the contraption's combined item storage for block items whose block the filter lists,
 * keeping the first stack seen for each distinct block. It then picks one by uniform chance, by
 * configured weight or by sequence position, moves one matching item from storage into the main
 * hand and cancels the original method. Sequence positions live in a static map shared by all
 * contraptions, keyed by contraption identity and the deployer's local position.
 */
package com.garsarix.mixin;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.item.AdvancedRandomFilterItem;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.kinetics.deployer.DeployerMovementBehaviour;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DeployerMovementBehaviour.class, remap = false)
public abstract class DeployerMovementBehaviourMixin {

    @Unique
    private static final Random RANDOM = new Random();

    @Unique
    private static final Map<Integer, Integer> sequencePositions = new HashMap<>();

    @Shadow
    protected abstract DeployerFakePlayer getPlayer(MovementContext context);

    /**
     * Returning without cancelling lets the original grabbing logic run as usual; only a
     * successful pick, or a missing sequence block, cancels it.
     */
    @Inject(method = "tryGrabbingItem", at = @At("HEAD"), cancellable = true)
    private void onTryGrabbingItem(MovementContext context, CallbackInfo ci) {
        Level world = context.world;
        // Selection and extraction run only on the server side.
        if (world.isClientSide) return;

        FilterItemStack filter = context.getFilterFromBE();
        if (filter == null || filter.item().isEmpty()) return;

        ItemStack filterItem = filter.item();
        boolean isRandomFilter = filterItem.getItem() instanceof RandomFilterItem;
        boolean isAdvancedRandomFilter = filterItem.getItem() instanceof AdvancedRandomFilterItem;
        boolean isSequenceFilter = filterItem.getItem() instanceof SequenceFilterItem;

        if (!isRandomFilter && !isAdvancedRandomFilter && !isSequenceFilter) {
            return;
        }

        DeployerFakePlayer player = getPlayer(context);
        // A grab only happens into an empty main hand, so a deployer that already holds an item
        // keeps it and the original method runs.
        if (player == null || !player.getMainHandItem().isEmpty()) return;

        IItemHandler inv = context.contraption.getStorage().getAllItems();
        if (inv == null) return;

        List<Block> configuredBlocks = getConfiguredBlocks(filterItem);
        if (configuredBlocks.isEmpty()) return;

        List<Block> availableBlocks = new ArrayList<>();
        List<ItemStack> availableStacks = new ArrayList<>();

        // availableBlocks and availableStacks are parallel lists, so index i in each refers to the
        // same block. Only the first slot holding a given configured block is recorded, and its
        // stack copy serves as the template for the extraction below.
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack stack = inv.getStackInSlot(slot);
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem) {
                Block block = blockItem.getBlock();
                if (configuredBlocks.contains(block) && !availableBlocks.contains(block)) {
                    availableBlocks.add(block);
                    availableStacks.add(stack.copy());
                }
            }
        }

        if (availableBlocks.isEmpty()) return;

        ItemStack chosen = null;

        if (isRandomFilter) {
            int index = RANDOM.nextInt(availableBlocks.size());
            chosen = availableStacks.get(index);
        } else if (isAdvancedRandomFilter) {
            chosen = selectWeightedBlock(filterItem, availableBlocks, availableStacks);
        } else if (isSequenceFilter) {
            chosen = selectSequenceBlock(context, filterItem, availableBlocks, availableStacks, configuredBlocks);
            // If sequence returns null, block is not available - cancel mixin to skip
            if (chosen == null) {
                // For a sequence filter, a missing target block also cancels the original grab, so
                // the deployer takes nothing this time instead of falling back to another item;
                // the sequence has already advanced past that step.
                ci.cancel();
                return;
            }
        }

        if (chosen == null) {
            return; // Fall through to the default behaviour
        }

        final ItemStack chosenFinal = chosen;
        // Removes one item from the contraption storage whose item and data components equal the
        // chosen template; the result goes straight into the fake player's hand.
        ItemStack held = ItemHelper.extract(inv,
                stack -> ItemStack.isSameItemSameComponents(stack, chosenFinal),
                1, false);

        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Cancelling after the hand is set keeps the original grab from running on top of this
        // one.
        ci.cancel();
    }

    @Unique
    private List<Block> getConfiguredBlocks(ItemStack filterStack) {
        List<Block> blocks = new ArrayList<>();

        if (filterStack.getItem() instanceof RandomFilterItem) {
            FilterBlockList blockList = filterStack.get(ModDataComponents.FILTER_BLOCK_LIST.get());
            if (blockList != null) {
                blocks.addAll(blockList.getBlocks());
            }
        } else if (filterStack.getItem() instanceof AdvancedRandomFilterItem) {
            WeightedBlockList weightedBlocks = filterStack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
            if (weightedBlocks != null) {
                for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
                    if (!wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                        Block block = wb.getBlock();
                        if (block != Blocks.AIR) {
                            blocks.add(block);
                        }
                    }
                }
            }
        } else if (filterStack.getItem() instanceof SequenceFilterItem) {
            SequenceState state = filterStack.get(ModDataComponents.SEQUENCE_STATE.get());
            if (state != null) {
                blocks.addAll(state.getBlocks());
            }
        }

        return blocks;
    }

    /**
     * Same cumulative-weight draw as the stationary deployer's, but each weighted entry is mapped
     * to its index in the parallel lists so a stack is returned. Example: stone with weight 2 and
     * dirt with weight 6, both available, give a total of 8; a draw of 1.5 returns the stone stack
     * and 5.0 returns the dirt stack. Duplicate entries for one block add their weights to that
     * block's chance.
     */
    @Unique
    private ItemStack selectWeightedBlock(ItemStack filterStack, List<Block> availableBlocks, List<ItemStack> availableStacks) {
        WeightedBlockList weightedBlocks = filterStack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if (weightedBlocks == null) {
            return availableStacks.get(RANDOM.nextInt(availableStacks.size()));
        }

        List<Integer> weightedIndices = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float totalWeight = 0.0f;

        for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
            if (wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) continue;

            Block block = wb.getBlock();
            int index = availableBlocks.indexOf(block);
            if (index >= 0) {
                weightedIndices.add(index);
                weights.add(wb.weight());
                totalWeight += wb.weight();
            }
        }

        // Falls back to a uniform pick when no weighted entry is available or the weights sum to
        // zero or less; the caller ensures the list is non-empty.
        if (weightedIndices.isEmpty() || totalWeight <= 0.0f) {
            return availableStacks.get(RANDOM.nextInt(availableStacks.size()));
        }

        float randomValue = RANDOM.nextFloat() * totalWeight;
        float currentWeight = 0.0f;

        for (int i = 0; i < weightedIndices.size(); i++) {
            currentWeight += weights.get(i);
            if (randomValue <= currentWeight) {
                return availableStacks.get(weightedIndices.get(i));
            }
        }

        // Reached only when float rounding leaves the running sum below the drawn value; the last
        // weighted entry is used.
        return availableStacks.get(weightedIndices.get(weightedIndices.size() - 1));
    }

    /**
     * The order comes from the configured block list passed in, and the position is keyed per
     * contraption and local position. The position advances on every call, so a missing block
     * gives up its turn. Example: for [A, B] at stored position 1, the target is B and 0 is
     * stored; the result is B's stack, or null if no storage slot holds B.
     */
    @Unique
    private ItemStack selectSequenceBlock(MovementContext context, ItemStack filterStack, List<Block> availableBlocks, List<ItemStack> availableStacks, List<Block> sequenceOrder) {
        int contextKey = getContextKey(context);

        // Get position from our own map
        Integer storedPos = sequencePositions.get(contextKey);
        int currentPos = (storedPos != null) ? storedPos : 0;

        int size = sequenceOrder.size();
        if (size == 0) return null;

        // Get the block for current position
        Block targetBlock = sequenceOrder.get(currentPos % size);

        // Advance position for next time
        int nextPos = (currentPos + 1) % size;
        sequencePositions.put(contextKey, nextPos);

        // Check if the block is available
        int index = availableBlocks.indexOf(targetBlock);
        if (index >= 0) {
            return availableStacks.get(index);
        }

        // Block not available - return null
        return null;
    }

    /**
     * Keys follow the contraption object's identity rather than the world, so positions are
     * tracked per contraption object and per local position; int multiplication wraps on overflow,
     * and distinct deployers can share a key.
     */
    @Unique
    private int getContextKey(MovementContext context) {
        // Create a unique key based on contraption and local position
        return System.identityHashCode(context.contraption) * 31 + context.localPos.hashCode();
    }
}
