package com.garsarix.mixin;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.item.AdvancedRandomFilterItem;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;
import com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into RollerMovementBehaviour that makes the roller pave with
 * blocks chosen by our random filters.
 * 
 * Uses position-based block selection: each position on the rail gets a
 * deterministic block based on its coordinates, so the pattern looks random
 * but is consistent across tick executions.
 */
@Mixin(value = RollerMovementBehaviour.class, remap = false)
public class RollerMovementBehaviourMixin {

    /**
     * Tracks the last block selected by ItemHelper.extract for custom filters.
     * This is set in redirectExtractForPerPositionSelection and read in redirectPlacement.
     */
    @Unique
    private static Block lastExtractedBlock = null;

    /**
     * Selects a block from the filter based on the target position.
     * Uses position as RNG seed so each position gets a random but consistent block.
     * 
     * @param filterItem The filter item stack
     * @param targetPos The target position on the rail
     * @return The selected block, or null if no valid blocks
     */
    @Unique
    private static Block selectRandomBlockForPosition(ItemStack filterItem, BlockPos targetPos) {
        // Use position as seed for RNG - same position always gets same block
        long seed = targetPos.getX() * 73856093L ^ targetPos.getY() * 19349663L ^ targetPos.getZ() * 83492791L;
        // The seed mixes each coordinate with its own large multiplier, so the same position
        // always yields the same pick across ticks and across the three hooks that call this
        // method. For example, (1, 0, 0) gives a seed of 73856093 and (0, 0, 1) gives 83492791.
        Random posRandom = new Random(seed);
        
        // The list order matters because the index drawn from posRandom is applied to it.
        // Reordering the filter's items changes which block lands on each position.
        if (filterItem.getItem() instanceof RandomFilterItem randomFilter) {
            ItemStack[] items = randomFilter.getFilterItems(filterItem);
            List<Block> blocks = new ArrayList<>();
            for (ItemStack stack : items) {
                Block block = Block.byItem(stack.getItem());
                if (block != Blocks.AIR) {
                    blocks.add(block);
                }
            }
            // A filter whose items all map to air, or an empty filter, has nothing to place, so
            // callers must handle a null result.
            if (blocks.isEmpty()) {
                return null;
            }
            // Only one value is drawn from posRandom per call, so changing the number or kind of
            // draws shifts every position's pick.
            return blocks.get(posRandom.nextInt(blocks.size()));
        } else if (filterItem.getItem() instanceof AdvancedRandomFilterItem) {
            // The weighted list may be absent on a freshly made filter, and that case falls
            // through to null.
            WeightedBlockList weightedBlocks = filterItem.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
            if (weightedBlocks != null) {
                List<WeightedBlockList.WeightedBlock> filtered = new ArrayList<>();
                float totalWeight = 0f;
                for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
                    if (!wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                        filtered.add(wb);
                        totalWeight += wb.weight();
                    }
                }
                // A total weight of zero would make every draw zero and pick the first entry
                // whatever its weight, so such lists are treated as empty.
                if (!filtered.isEmpty() && totalWeight > 0) {
                    float randomValue = posRandom.nextFloat() * totalWeight;
                    float currentWeight = 0f;
                    for (WeightedBlockList.WeightedBlock wb : filtered) {
                        currentWeight += wb.weight();
                        // The comparison uses less-than-or-equal, so a draw of exactly zero picks
                        // the first entry. For example, weights 1 and 3 give a total of 4, so
                        // draws up to 1.0 pick the first entry and draws above 1.0 up to 4.0 pick
                        // the second.
                        if (randomValue <= currentWeight) {
                            return wb.getBlock();
                        }
                    }
                    // Float rounding in the running sum can leave currentWeight just below
                    // randomValue, so the last entry is the fallback.
                    return filtered.get(filtered.size() - 1).getBlock();
                }
            }
        }
        return null;
    }

    /**
     * Inject at the beginning of getStateToPaveWith to check for custom filters.
     * If a Random Filter or Advanced Random Filter is detected, skip validation and
     * return the appropriate block based on priority (gravity blocks first if applicable).
     */
    @Inject(method = "getStateToPaveWith(Lcom/simibubi/create/content/contraptions/behaviour/MovementContext;)Lnet/minecraft/world/level/block/state/BlockState;", at = @At("HEAD"), cancellable = true)
    private static void handleCustomFilters(MovementContext context, CallbackInfoReturnable<BlockState> cir) {
        // Only handle on the server side
        if (context.world.isClientSide) {
            return;
        }

        // This hook takes over only for the two random filter kinds. Every other filter, and an
        // empty one, returns without setting a value so Create's own selection runs.
        FilterItemStack filter = context.getFilterFromBE();
        if (filter == null || filter.item().isEmpty()) {
            return; // No filter, let vanilla handle it
        }

        ItemStack filterItem = filter.item();
        
        // Check if this is one of our custom filters
        boolean isRandomFilter = filterItem.getItem() instanceof RandomFilterItem;
        boolean isAdvancedRandomFilter = filterItem.getItem() instanceof AdvancedRandomFilterItem;
        boolean isSequenceFilter = filterItem.getItem() instanceof SequenceFilterItem;
        
        // If it's a SequenceFilterItem, skip
        if (isSequenceFilter) {
            return;
        }
        
        // If it's not one of our custom filters, let vanilla handle it
        if (!isRandomFilter && !isAdvancedRandomFilter) {
            return;
        }

        // Get available blocks from filter that are also in inventory
        List<Block> availableBlocks = getAvailableFilterBlocks(filterItem, context);
        
        // Returning air instead of falling through stops the original method from applying its own
        // filter test to a random filter.
        if (availableBlocks.isEmpty()) {
            // No blocks available - return air to skip
            cir.setReturnValue(Blocks.AIR.defaultBlockState());
            return;
        }

        // Select block based on priority: gravity blocks first, then any
        Block blockToReturn = availableBlocks.get(0); // Default to first available
        // A falling block is preferred if any is available, otherwise the first available block in
        // filter order is used. The per-position choice is made later in the extract and placement
        // redirects.
        for (Block block : availableBlocks) {
            if (block instanceof FallingBlock) {
                blockToReturn = block;
                break; // Found a gravity block, use it
            }
        }

        // Return the block state with double slab type (for paving full block positions)
        BlockState blockState = blockToReturn.defaultBlockState();
        // A slab chosen for a full position is placed as a double slab so it fills the whole
        // block.
        if (blockState.hasProperty(SlabBlock.TYPE)) {
            blockState = blockState.setValue(SlabBlock.TYPE, SlabType.DOUBLE);
        }
        
        cir.setReturnValue(blockState);
    }

    /**
     * Get available blocks from filter that are also in context's inventory.
     */
    @Unique
    private static List<Block> getAvailableFilterBlocks(ItemStack filterItem, MovementContext context) {
        List<Block> available = new ArrayList<>();
        List<Block> configured = new ArrayList<>();

        // Get configured blocks from filter
        if (filterItem.getItem() instanceof RandomFilterItem randomFilter) {
            ItemStack[] items = randomFilter.getFilterItems(filterItem);
            for (ItemStack stack : items) {
                Block block = Block.byItem(stack.getItem());
                if (block != Blocks.AIR) {
                    configured.add(block);
                }
            }
        } else if (filterItem.getItem() instanceof AdvancedRandomFilterItem) {
            WeightedBlockList weightedBlocks = filterItem.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
            if (weightedBlocks != null) {
                for (WeightedBlockList.WeightedBlock wb : weightedBlocks.blocks()) {
                    if (!wb.blockId().equals(ResourceLocation.withDefaultNamespace("air"))) {
                        configured.add(wb.getBlock());
                    }
                }
            }
        }

        // Filter to only blocks available in contraption inventory
        // A simulated extraction checks whether a block exists in inventory without removing it
        for (Block block : configured) {
            // Simulated extraction of one item reports whether any stack in the contraption
            // storage maps to this block, without consuming it.
            ItemStack held = ItemHelper.extract(
                context.contraption.getStorage().getAllItems(),
                stack -> Block.byItem(stack.getItem()) == block,
                1,
                true // Simulate
            );
            if (!held.isEmpty()) {
                available.add(block);
            }
        }

        return available;
    }

    /**
     * Inject at the beginning of getStateToPaveWithAsSlab to check for custom filters.
     * For slab variants, use the position-based block and convert to slab.
     */
    @Inject(method = "getStateToPaveWithAsSlab(Lcom/simibubi/create/content/contraptions/behaviour/MovementContext;)Lnet/minecraft/world/level/block/state/BlockState;", at = @At("HEAD"), cancellable = true)
    private static void findSlabVariantForPosition(MovementContext context, CallbackInfoReturnable<BlockState> cir) {
        // Only handle on the server side
        if (context.world.isClientSide) {
            return;
        }

        FilterItemStack filter = context.getFilterFromBE();
        if (filter == null || filter.item().isEmpty()) {
            return; // No filter, let vanilla handle it
        }

        ItemStack filterItem = filter.item();
        
        // Check if this is one of our custom filters
        boolean isCustomFilter = filterItem.getItem() instanceof RandomFilterItem || 
                                 filterItem.getItem() instanceof AdvancedRandomFilterItem;
        
        if (!isCustomFilter) {
            return; // Not a custom filter, let vanilla handle it
        }

        // For slab positions, get the position-based block and convert to slab; the roller paves the
        // position below itself, as tryFill's targetPos
        BlockPos worldPos = BlockPos.containing(context.position).below();
        Block selectedBlock = selectRandomBlockForPosition(filterItem, worldPos);
        if (selectedBlock == null) {
            return;
        }

        // Try to find the slab variant of this block
        Block slabBlock = findSlabBlockForFullBlock(selectedBlock);
        // If the block has no slab form, the hook returns without setting a value so Create's
        // method decides.
        if (slabBlock != null) {
            BlockState slabState = slabBlock.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
            cir.setReturnValue(slabState);
        }
        // If no slab variant found, let the original method handle it
    }

    /**
     * Redirect the is(toPlace block) check in tryFill() for custom filters.
     * For custom filters, checks if existing block matches the position-based expected block.
     * Works for both regular blocks (toPlace is full block) and slabs (toPlace is a slab).
     */
    @Redirect(
        method = "tryFill",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/world/level/block/Block;)Z",
            ordinal = 0
        )
    )
    private static boolean checkExistingBlockMatchesFilter(
            BlockState existing, 
            Block toPlaceBlock,
            MovementContext context, 
            BlockPos targetPos, 
            BlockState toPlace) {
        FilterItemStack filter = context.getFilterFromBE();
        if (filter == null || filter.item().isEmpty()) {
            // Only the first is() check in tryFill is redirected. Vanilla behaviour stays exactly
            // the same for non-random filters.
            return existing.is(toPlaceBlock); // No filter, let vanilla handle it
        }

        ItemStack filterItem = filter.item();
        
        // Check if this is one of our custom filters
        if (!(filterItem.getItem() instanceof RandomFilterItem) && 
            !(filterItem.getItem() instanceof AdvancedRandomFilterItem)) {
            return existing.is(toPlaceBlock); // Not a custom filter, let vanilla handle it
        }

        // Check position type consistency
        boolean placingSlab = toPlace.hasProperty(SlabBlock.TYPE) && 
                             toPlace.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
        boolean existingIsSlab = existing.hasProperty(SlabBlock.TYPE) &&
                                 existing.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
        
        // A slab and a full block never count as matching, so a wrong-shaped block at the position
        // is not accepted as filled.
        if (placingSlab != existingIsSlab) {
            // Position types don't match - can't replace slab with whole block or vice versa
            return false;
        }

        // Get existing block and compute position-based expected block
        Block existingBlock = existing.getBlock();
        Block expectedBlock = selectRandomBlockForPosition(filterItem, targetPos);
        
        if (expectedBlock == null) {
            return false;
        }

        // Direct match with position-based block
        if (existingBlock == expectedBlock) {
            return true;
        }
        
        // For slabs, check if existing block is a slab variant of expected block
        if (placingSlab && existingIsSlab) {
            // This test matches only names: "stone" expects an existing block whose path is
            // "stone_slab", whatever its namespace.
            String existingBlockName = BuiltInRegistries.BLOCK.getKey(existingBlock).getPath();
            String expectedBlockName = BuiltInRegistries.BLOCK.getKey(expectedBlock).getPath();
            
            if (existingBlockName.equals(expectedBlockName + "_slab")) {
                return true; // Existing block is a slab variant of expected block
            }
        }
        
        return false;
    }

    /**
     * Redirect the ItemHelper.extract() call in tryFill() for custom filters.
     * Uses position-based block selection - extracts the specific block for this position.
     */
    @Redirect(
        method = "tryFill", 
        at = @At(
            value = "INVOKE", 
            target = "Lcom/simibubi/create/foundation/item/ItemHelper;extract(Lnet/neoforged/neoforge/items/IItemHandler;Ljava/util/function/Predicate;IZ)Lnet/minecraft/world/item/ItemStack;"
        )
    )
    private static ItemStack redirectExtractForPerPositionSelection(
            IItemHandler handler,
            Predicate<ItemStack> originalPredicate,
            int amount,
            boolean simulate,
            MovementContext context,
            BlockPos targetPos,
            BlockState toPlace) {
        
        FilterItemStack filter = context.getFilterFromBE();
        
        if (filter == null || filter.item().isEmpty()) {
            return ItemHelper.extract(handler, originalPredicate, amount, simulate);
        }

        ItemStack filterItem = filter.item();
        
        // Check if this is one of our random filters
        boolean isRandomFilter = filterItem.getItem() instanceof RandomFilterItem;
        boolean isAdvancedRandomFilter = filterItem.getItem() instanceof AdvancedRandomFilterItem;
        
        if (!isRandomFilter && !isAdvancedRandomFilter) {
            return ItemHelper.extract(handler, originalPredicate, amount, simulate);
        }

        // Determine which block should be placed at this specific position
        Block selectedBlock = selectRandomBlockForPosition(filterItem, targetPos);
        
        // The tracking field is cleared so that the placement redirect falls back to toPlace when
        // nothing could be chosen.
        if (selectedBlock == null) {
            lastExtractedBlock = null;
            return ItemStack.EMPTY;
        }

        // Try to extract that specific block
        // Only the block picked for this position may be taken from storage. If it is missing, the
        // result is empty even when other configured blocks are present.
        ItemStack extracted = ItemHelper.extract(
            handler,
            stack -> Block.byItem(stack.getItem()) == selectedBlock,
            amount,
            simulate
        );
        
        // Track which block was actually extracted
        if (!extracted.isEmpty() && !simulate) {
            lastExtractedBlock = selectedBlock;
        }
        
        return extracted;
    }
    
    /**
     * Finds the slab variant of a full block, if one exists.
     * Strategy: look for a block with the same name + "_slab".
     */
    @Unique
    private static Block findSlabBlockForFullBlock(Block fullBlock) {
        ResourceLocation fullBlockRL = BuiltInRegistries.BLOCK.getKey(fullBlock);
        String fullBlockName = fullBlockRL.getPath();
        String namespace = fullBlockRL.getNamespace();
        
        // Look for the same name + "_slab" suffix in the same namespace
        ResourceLocation slabRL = ResourceLocation.fromNamespaceAndPath(namespace, fullBlockName + "_slab");
        // The search order is the same namespace, then the minecraft namespace, then a scan of the
        // whole registry. The scan is the slowest step and runs only when the first two lookups
        // fail.
        Optional<Block> slabBlock = BuiltInRegistries.BLOCK.getOptional(slabRL);
        
        if (slabBlock.isPresent()) {
            return slabBlock.get();
        }
        
        // If not in same namespace, also try minecraft namespace as a fallback
        if (!namespace.equals("minecraft")) {
            slabRL = ResourceLocation.fromNamespaceAndPath("minecraft", fullBlockName + "_slab");
            slabBlock = BuiltInRegistries.BLOCK.getOptional(slabRL);
            if (slabBlock.isPresent()) {
                return slabBlock.get();
            }
        }
        
        // Also check for any slab block with the same name path (in case the namespace differs)
        String targetSlabName = fullBlockName + "_slab";
        for (Block block : BuiltInRegistries.BLOCK) {
            BlockState state = block.defaultBlockState();
            // Only blocks that carry the slab TYPE property are considered, so a non-slab block
            // that happens to share the name is skipped.
            if (!state.hasProperty(SlabBlock.TYPE)) {
                continue;
            }
            
            String blockPath = BuiltInRegistries.BLOCK.getKey(block).getPath();
            if (blockPath.equals(targetSlabName)) {
                return block;
            }
        }
        
        return null;
    }

    /**
     * Redirect the level.setBlockAndUpdate() call in tryFill() for custom filters.
     * Uses tracked block from ItemHelper.extract for custom filters, allowing
     * slab/block decisions to be made based on actual inventory contents.
     */
    @Redirect(
        method = "tryFill",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"
        )
    )
    private static boolean redirectPlacement(
            Level level,
            BlockPos pos,
            BlockState originalState,
            MovementContext context,
            BlockPos targetPos,
            BlockState toPlace) {
        
        // If no extraction happened for custom filter, use original state
        if (lastExtractedBlock == null) {
            return level.setBlockAndUpdate(pos, toPlace);
        }
        
        // Build the block state from the extracted block, preserving slab type if needed
        boolean needsSlab = toPlace.hasProperty(SlabBlock.TYPE) && 
                           toPlace.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
        
        BlockState actualState;
        
        if (needsSlab) {
            // For slab positions, use the actual extracted block
            Block slabBlock = findSlabBlockForFullBlock(lastExtractedBlock);
            if (slabBlock != null) {
                actualState = slabBlock.defaultBlockState()
                        .setValue(SlabBlock.TYPE, toPlace.getValue(SlabBlock.TYPE));
            } else {
                // Fallback: use the full block
                actualState = lastExtractedBlock.defaultBlockState();
            }
        } else {
            // For full blocks, use the actual extracted block
            actualState = lastExtractedBlock.defaultBlockState();
            if (actualState.hasProperty(SlabBlock.TYPE)) {
                actualState = actualState.setValue(SlabBlock.TYPE, SlabType.DOUBLE);
            }
        }
        
        // Clear the tracking variable for the next fill operation
        lastExtractedBlock = null;
        
        return level.setBlockAndUpdate(pos, actualState);
    }
    
    /**
     * Prevent breaking blocks that already match the expected filter block.
     * This uses the same position-based block selection as tryFill.
     */
    @Inject(method = "testBreakerTarget", at = @At("HEAD"), cancellable = true)
    private static void skipBreakingCorrectBlocks(MovementContext context, BlockPos target, 
            int columnY, CallbackInfoReturnable<Boolean> cir) {
        
        FilterItemStack filter = context.getFilterFromBE();
        if (filter == null || filter.item().isEmpty()) {
            return;
        }

        ItemStack filterItem = filter.item();
        
        // Check if this is one of our random filters
        boolean isRandomFilter = filterItem.getItem() instanceof RandomFilterItem;
        boolean isAdvancedRandomFilter = filterItem.getItem() instanceof AdvancedRandomFilterItem;
        
        if (!isRandomFilter && !isAdvancedRandomFilter) {
            return;
        }

        BlockState existingState = context.world.getBlockState(target);
        Block existingBlock = existingState.getBlock();
        
        // Only check against the top row
        if (columnY != 0) {
            return;
        }
        
        // Get the expected block for this position
        Block expectedBlock = selectRandomBlockForPosition(filterItem, target);
        
        if (expectedBlock != null && existingBlock == expectedBlock) {
            // Block is already correct, don't break it
            cir.setReturnValue(false);
            return;
        }
        
        // For slabs, check if it's a slab variant of the expected block
        Block existingSlab = existingState.hasProperty(SlabBlock.TYPE) ? existingBlock : null;
        // A slab counts as correct when it is the slab form of the expected block as found by
        // findSlabBlockForFullBlock. That lookup can differ from the name test in the tryFill
        // redirect.
        if (existingSlab != null && expectedBlock != null) {
            Block expectedSlabBlock = findSlabBlockForFullBlock(expectedBlock);
            if (expectedSlabBlock != null && existingBlock == expectedSlabBlock) {
                cir.setReturnValue(false);
                return;
            }
        }
    }
}
