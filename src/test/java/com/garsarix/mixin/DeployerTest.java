/*
 * Tests a placed deployer and a deployer on a moving contraption choosing blocks through each
 * filter type. The block ids and filter builders here are also used by FilterMatchingTest.
 * runDeployer ticks a fresh level and deployer, records the block placed under the deployer after
 * each tick, and clears it for the next one. The tests cover the mix of placed blocks and how a
 * pick the player lacks is handled. They also check that a sequence steps once per game tick, that
 * air entries are skipped, that the pick survives garbage collection, and that a contraption takes
 * its block from storage.
 */
package com.garsarix.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.GarsaRix;
import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.component.WeightedBlockList;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerMovementBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: a placed deployer and a contraption deployer pick through the filter. */
public class DeployerTest {
    /**
     * The three block ids used throughout, all in the default namespace.
     */
    public static final ResourceLocation STONE = ResourceLocation.withDefaultNamespace("stone");
    public static final ResourceLocation DIRT = ResourceLocation.withDefaultNamespace("dirt");
    public static final ResourceLocation SAND = ResourceLocation.withDefaultNamespace("sand");

    public static ItemStack randomFilter(ResourceLocation... ids) {
        ItemStack filter = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        // The position starts at 0.
        filter.set(ModDataComponents.FILTER_BLOCK_LIST.get(), new FilterBlockList(List.of(ids), 0));
        return filter;
    }

    public static ItemStack weightedFilter(ResourceLocation first, float firstWeight, ResourceLocation second, float secondWeight) {
        ItemStack filter = new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get());
        filter.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(),
                WeightedBlockList.EMPTY.withBlock(first, firstWeight).withBlock(second, secondWeight));
        return filter;
    }

    public static ItemStack sequenceFilter(ResourceLocation... ids) {
        ItemStack filter = new ItemStack(GarsaRix.SEQUENCE_FILTER.get());
        // Starts at position 0, so the first pick is the first id given.
        filter.set(ModDataComponents.SEQUENCE_STATE.get(), new SequenceState(List.of(ids), 0));
        return filter;
    }

    /** Ticks a placed deployer holding the given blocks and returns what it placed, in order. */
    static List<Block> runDeployer(ItemStack filter, int ticks, Block... held) {
        // Each run gets a new level and deployer, and the deployer places into the block below its
        // own position.
        Level level = new Level(false);
        BlockPos pos = new BlockPos(0, 64, 0);
        DeployerBlockEntity deployer = new DeployerBlockEntity(level, pos);
        deployer.filtering.setFilter(filter);
        for (int i = 0; i < held.length; i++) {
            // A stack of 1000 of each block keeps supply from running out, and the slots follow
            // the order the blocks are given in.
            deployer.player.getInventory().setItem(i, new ItemStack(held[i], 1000));
        }
        List<Block> placed = new ArrayList<>();
        for (int t = 0; t < ticks; t++) {
            level.tick();
            deployer.tick();
            // The block under the deployer is recorded and then destroyed, so the next tick finds
            // the spot empty and only that tick's placement is counted.
            Block block = level.getBlockState(pos.below()).getBlock();
            if (block != Blocks.AIR) placed.add(block);
            level.destroyBlock(pos.below(), false);
        }
        return placed;
    }

    @Test
    void placedDeployerPlacesWhatEachFilterPicks() {
        List<Block> random = runDeployer(randomFilter(STONE, DIRT), 200, Blocks.STONE, Blocks.DIRT, Blocks.SAND);
        // Every tick places a block, so 200 ticks give 200 blocks, and sand is held but never
        // placed because it is not in the filter.
        assertEquals(200, random.size());
        assertTrue(random.contains(Blocks.STONE) && random.contains(Blocks.DIRT));
        assertTrue(random.stream().allMatch(b -> b == Blocks.STONE || b == Blocks.DIRT));

        List<Block> weighted = runDeployer(weightedFilter(STONE, 90, DIRT, 10), 200, Blocks.STONE, Blocks.DIRT);
        long stone = weighted.stream().filter(b -> b == Blocks.STONE).count();
        assertEquals(200, weighted.size());
        // A 90 to 10 split should give about 180 stone out of 200; staying under 200 also shows
        // that dirt came up at least once.
        assertTrue(stone > 150 && stone < 200, "stone placed " + stone + " of 200");

        List<Block> sequence = runDeployer(sequenceFilter(STONE, DIRT, SAND), 6, Blocks.SAND, Blocks.DIRT, Blocks.STONE);
        // The blocks are held as sand, dirt, stone but placed as stone, dirt, sand, so the
        // sequence decides the order and not the slot order; it wraps after sand.
        assertEquals(List.of(Blocks.STONE, Blocks.DIRT, Blocks.SAND, Blocks.STONE, Blocks.DIRT, Blocks.SAND), sequence);
    }

    @Test
    void placedDeployerNeverPlacesABlockItsPlayerLacks() {
        List<Block> random = runDeployer(randomFilter(STONE, DIRT), 50, Blocks.DIRT);
        assertEquals(50, random.size());
        // Only dirt is held, yet all 50 ticks place a block, so when the pick is stone, dirt is
        // placed instead of nothing.
        assertTrue(random.stream().allMatch(b -> b == Blocks.DIRT));
        List<Block> sequence = runDeployer(sequenceFilter(STONE, DIRT, SAND), 30, Blocks.STONE, Blocks.SAND);
        // Dirt is in the sequence but not held, so it must never be placed, while sand, which
        // comes after it, must still be reached.
        assertTrue(sequence.stream().noneMatch(b -> b == Blocks.DIRT));
        assertTrue(sequence.contains(Blocks.SAND));
    }

    @Test
    void placedDeployerPicksOncePerTickAndSkipsAirEntries() {
        Level level = new Level(false);
        BlockPos pos = new BlockPos(5, 64, 5);
        DeployerBlockEntity deployer = new DeployerBlockEntity(level, pos);
        deployer.filtering.setFilter(sequenceFilter(STONE, DIRT, SAND));
        deployer.player.getInventory().setItem(0, new ItemStack(Blocks.SAND, 10));
        deployer.player.getInventory().setItem(1, new ItemStack(Blocks.DIRT, 10));
        deployer.player.getInventory().setItem(2, new ItemStack(Blocks.STONE, 10));
        List<Block> placed = new ArrayList<>();
        for (int call = 0; call < 3; call++) {
            // Calls 0 and 2 tick the level first and call 1 does not, so calls 0 and 1 fall in the
            // same game tick.
            if (call != 1) level.tick();
            deployer.tick();
            placed.add(level.getBlockState(pos.below()).getBlock());
            level.destroyBlock(pos.below(), false);
        }
        // The repeat call in the first tick places stone again instead of advancing, and the next
        // tick moves on to dirt.
        assertEquals(List.of(Blocks.STONE, Blocks.STONE, Blocks.DIRT), placed, "a second call in the same game tick does not step the sequence");

        ItemStack saved = new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get());
        ResourceLocation air = ResourceLocation.withDefaultNamespace("air");
        saved.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(),
                WeightedBlockList.EMPTY.withBlock(air, 0).withBlock(STONE, 50).withBlock(air, 0).withBlock(DIRT, 50));
        List<Block> weighted = runDeployer(saved, 100, Blocks.STONE, Blocks.DIRT);
        assertEquals(100, weighted.size());
        assertTrue(weighted.contains(Blocks.STONE) && weighted.contains(Blocks.DIRT));
    }

    @Test
    void placedDeployersPickStillHoldsAfterAGarbageCollection() {
        for (ItemStack filter : List.of(randomFilter(STONE, DIRT), weightedFilter(STONE, 100, DIRT, 0))) {
            Level level = new Level(false);
            DeployerBlockEntity deployer = new DeployerBlockEntity(level, new BlockPos(0, 64, 0));
            deployer.filtering.setFilter(filter);
            deployer.player.getInventory().setItem(0, new ItemStack(Blocks.DIRT, 100));
            for (int t = 0; t < 20; t++) {
                level.tick();
                deployer.tick();
                // Only dirt is held, so even the weighted filter with stone at 100 and dirt at 0
                // must let dirt through, and a forced collection after every tick must not lose
                // that pick.
                System.gc();
                assertTrue(deployer.filtering.test(new ItemStack(Blocks.DIRT)), "the deployer's pick was lost");
            }
        }
    }

    @Test
    void contraptionDeployerGrabsWhatEachFilterPicksFromStorage() {
        for (ItemStack filter : List.of(randomFilter(STONE, DIRT), weightedFilter(STONE, 50, DIRT, 50), sequenceFilter(STONE, DIRT))) {
            Level level = new Level(false);
            Contraption contraption = new Contraption();
            // The contraption's storage holds 10 sand, 10 stone and 10 dirt in slots 0 to 2.
            var storage = contraption.getStorage().getAllItems();
            storage.setStackInSlot(0, new ItemStack(Blocks.SAND, 10));
            storage.setStackInSlot(1, new ItemStack(Blocks.STONE, 10));
            storage.setStackInSlot(2, new ItemStack(Blocks.DIRT, 10));
            MovementContext context = new MovementContext(level, contraption, new BlockPos(0, 0, 0), filter);
            DeployerMovementBehaviour deployer = new DeployerMovementBehaviour();
            List<Block> placed = new ArrayList<>();
            for (int x = 0; x < 10; x++) {
                level.tick();
                BlockPos pos = new BlockPos(x, 10, 100);
                // Each visit is at a new x, so every placement lands on an empty spot.
                deployer.visitNewPosition(context, pos);
                placed.add(level.getBlockState(pos).getBlock());
            }
            assertTrue(placed.stream().allMatch(b -> b == Blocks.STONE || b == Blocks.DIRT), placed.toString());
            // Sand is in no filter, so its 10 stay in storage, while stone and dirt together fall
            // from 20 to 10, one for each placement.
            assertEquals(10, storage.getStackInSlot(0).getCount());
            assertEquals(10, storage.getStackInSlot(1).getCount() + storage.getStackInSlot(2).getCount());
            if (filter.getItem() == GarsaRix.SEQUENCE_FILTER.get()) {
                // A stone and dirt sequence wraps after two entries, so the first four placements
                // alternate.
                assertEquals(List.of(Blocks.STONE, Blocks.DIRT, Blocks.STONE, Blocks.DIRT), placed.subList(0, 4));
            }
        }
    }
}
