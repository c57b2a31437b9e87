/*
 * Before each server-side deployer tick, picks one block to deploy when the filter slot holds a
 * random, weighted random or sequence filter item. The candidates are the blocks configured on the
 * filter that also appear as block items in the fake player's main hand or inventory. The chosen
 * block is kept in a static map keyed by the deployer object's identity hash and is also written
 * back onto the filter stack by the filter item's own helper. Static maps shared by every deployer
 * instance hold the last processed game time and each deployer's sequence position, so a repeated
 * tick call within one game tick is skipped.
 */
package com.garsarix.mixin;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.item.AdvancedRandomFilterItem;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DeployerBlockEntity.class, remap = false)
public abstract class DeployerBlockEntityMixin {

    /**
     * Filter behaviour whose current filter stack decides whether and how a block is selected;
     * when it is null or its stack is empty, nothing is selected.
     */
    @Shadow public FilteringBehaviour filtering;
    /**
     * Fake player whose main hand and inventory define which blocks can be chosen; when it is
     * null, no block is available and selection stops.
     */
    @Shadow public DeployerFakePlayer player;

    // Use static to share across all instances
    @Unique
    private static final Random RANDOM = new Random();

    // Static map to prevent double-processing per tick
    @Unique
    private static final Map<Integer, Long> lastProcessedTicks = new HashMap<>();

    // Static map to store selected blocks per deployer
    @Unique
    private static final Map<Integer, Block> selectedBlocks = new HashMap<>();

    // Static map to store sequence positions per deployer
    @Unique
    private static final Map<Integer, Integer> sequencePositions = new HashMap<>();

    /**
     * Injected at HEAD without cancelling, so the deployer's own tick always runs afterwards with
     * this tick's selection already stored.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTickStart(CallbackInfo ci) {
        DeployerBlockEntity self = (DeployerBlockEntity) (Object) this;

        // Selection happens only on the server; an unattached block entity or a client level skips
        // it entirely.
        if (self.getLevel() == null || self.getLevel().isClientSide()) {
            return;
        }

        // Prevent double-processing within the same tick
        long currentTick = self.getLevel().getGameTime();
        // The key comes from the block entity object, not its position, so a new block entity
        // object for the same spot is tracked under its own entries, including a sequence position
        // that starts again at zero.
        int deployerKey = System.identityHashCode(self);

        Long lastTick = lastProcessedTicks.get(deployerKey);
        if (lastTick != null && lastTick == currentTick) {
            return; // Already processed this tick
        }
        // The time is recorded before any of the checks below, so a tick that ends up selecting
        // nothing still counts as processed for this game time.
        lastProcessedTicks.put(deployerKey, currentTick);

        // Clear previous selection
        selectedBlocks.remove(deployerKey);

        // The previous selection was already removed, so every early return from here on leaves
        // this deployer with no stored block for this tick.
        if (filtering == null) return;

        ItemStack filterStack = filtering.getFilter();
        if (filterStack.isEmpty()) return;

        boolean isRandomFilter = filterStack.getItem() instanceof RandomFilterItem;
        boolean isAdvancedRandomFilter = filterStack.getItem() instanceof AdvancedRandomFilterItem;
        boolean isSequenceFilter = filterStack.getItem() instanceof SequenceFilterItem;

        // Any other filter item leaves the deployer's normal behaviour untouched.
        if (!isRandomFilter && !isAdvancedRandomFilter && !isSequenceFilter) {
            return;
        }

        // Get available blocks from player inventory
        Set<Block> availableBlocks = getAvailableBlocks();
        if (availableBlocks.isEmpty()) return;

        // Get configured blocks from filter
        List<Block> configuredBlocks = getConfiguredBlocks(filterStack);
        if (configuredBlocks.isEmpty()) return;

        // Find valid blocks
        List<Block> validBlocks = new ArrayList<>();
        // Keeps the filter's configured order and any duplicate entries, so a block listed twice
        // on a plain random filter is twice as likely in the uniform draw.
        for (Block block : configuredBlocks) {
            if (availableBlocks.contains(block)) {
                validBlocks.add(block);
            }
        }

        if (validBlocks.isEmpty()) return;

        // Select block
        Block selectedBlock = null;

        if (isRandomFilter) {
            // Uniform pick among the valid blocks; for example, three valid blocks each get a one
            // in three chance.
            selectedBlock = validBlocks.get(RANDOM.nextInt(validBlocks.size()));
        } else if (isAdvancedRandomFilter) {
            selectedBlock = selectWeightedBlock(filterStack, validBlocks);
        } else if (isSequenceFilter) {
            // Can return null when the block for the current sequence step is not held, even
            // though the position has still advanced.
            selectedBlock = selectSequenceBlock(deployerKey, filterStack, validBlocks, currentTick);
        }

        // A null result means the current sequence step's block is missing, so no block is stored
        // and the filter stack is left unchanged.
        if (selectedBlock != null) {
            selectedBlocks.put(deployerKey, selectedBlock);

            // Update filter's selected block
            updateFilterSelection(filterStack, selectedBlock, currentTick);
        }
    }

    /**
     * Gathers the distinct blocks behind every block item in the main hand and the inventory
     * slots; stack counts are ignored and non-block items are skipped.
     */
    @Unique
    private Set<Block> getAvailableBlocks() {
        Set<Block> blocks = new HashSet<>();

        if (player == null) return blocks;

        // Get held item
        ItemStack heldItem = player.getMainHandItem();
        if (!heldItem.isEmpty() && heldItem.getItem() instanceof BlockItem blockItem) {
            blocks.add(blockItem.getBlock());
        }

        // Get inventory items
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem stackBlockItem) {
                blocks.add(stackBlockItem.getBlock());
            }
        }

        return blocks;
    }

    /**
     * Reads the block list from the data component that matches the filter's item type; a missing
     * component gives an empty list, which makes the tick skip selection. Weighted entries whose
     * id is the default-namespace air, or whose block resolves to air, are dropped.
     */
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
     * Roulette draw over the weighted entries whose blocks are valid. Example: available weights 1
     * and 3 give a total of 4; a draw of 0.5 is at most 1 and picks the first block, while 2.7
     * passes 1 and is at most 4, so it picks the second. A missing component or a total weight of
     * zero or less falls back to a uniform pick, and the caller guarantees that list is non-empty.
     */
    @Unique
    private Block selectWeightedBlock(ItemStack filterStack, List<Block> availableBlocks) {
        WeightedBlockList weightedBlocks = filterStack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if (weightedBlocks == null) {
            return availableBlocks.get(RANDOM.nextInt(availableBlocks.size()));
        }

        List<WeightedBlockList.WeightedBlock> available = new ArrayList<>();
        float totalWeight = 0.0f;

        for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
            if (!wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                Block block = wb.getBlock();
                if (availableBlocks.contains(block)) {
                    available.add(wb);
                    totalWeight += wb.weight();
                }
            }
        }

        if (available.isEmpty() || totalWeight <= 0.0f) {
            return availableBlocks.get(RANDOM.nextInt(availableBlocks.size()));
        }

        float randomValue = RANDOM.nextFloat() * totalWeight;
        float currentWeight = 0.0f;

        for (WeightedBlockList.WeightedBlock wb : available) {
            currentWeight += wb.weight();
            if (randomValue <= currentWeight) {
                return wb.getBlock();
            }
        }

        // Reached when float rounding leaves the running sum below the drawn value; the last
        // available entry is used.
        return available.get(available.size() - 1).getBlock();
    }

    /**
     * Walks the filter's sequence with a per-deployer position that advances on every call,
     * whether or not the target block is held, so a missing block loses its turn instead of
     * stalling the sequence. Example: for [A, B, C] at position 2, the target is C and 0 is
     * stored; if C is missing, the call returns null and the next call targets A. A missing or
     * empty sequence state falls back to the first valid block.
     */
    @Unique
    private Block selectSequenceBlock(int deployerKey, ItemStack filterStack, List<Block> availableBlocks, long currentTick) {
        SequenceState state = filterStack.get(ModDataComponents.SEQUENCE_STATE.get());
        if (state == null || state.isEmpty()) return availableBlocks.isEmpty() ? null : availableBlocks.get(0);

        List<Block> sequenceBlocks = state.getBlocks();
        int size = sequenceBlocks.size();
        if (size == 0) return null;

        Integer storedPos = sequencePositions.get(deployerKey);
        int currentPos = (storedPos != null) ? storedPos : 0;

        // The modulo keeps a stored position in range even if the sequence has become shorter
        // since that position was saved.
        Block targetBlock = sequenceBlocks.get(currentPos % size);
        int nextPos = (currentPos + 1) % size;
        sequencePositions.put(deployerKey, nextPos);

        if (availableBlocks.contains(targetBlock)) {
            return targetBlock;
        }

        return null;
    }

    /**
     * Stores the chosen block and game time on the filter stack through the setter that matches
     * its item type.
     */
    @Unique
    private void updateFilterSelection(ItemStack filterStack, Block selectedBlock, long tick) {
        if (filterStack.getItem() instanceof RandomFilterItem) {
            RandomFilterItem.RandomFilterItemStack.setSelectedBlock(filterStack, selectedBlock, tick);
        } else if (filterStack.getItem() instanceof AdvancedRandomFilterItem) {
            AdvancedRandomFilterItem.AdvancedRandomFilterItemStack.setSelectedBlock(filterStack, selectedBlock, tick);
        } else if (filterStack.getItem() instanceof SequenceFilterItem) {
            SequenceFilterItem.SequenceFilterItemStack.setSelectedBlock(filterStack, selectedBlock, tick);
        }
    }
}
