/*
 * Checks that the roller accepts the randomizing filters as paving material and paves with them
 * one position at a time. `pave` drives `RollerMovementBehaviour` over a two-lane row and records
 * the block left under each visited position. `stocked` fills a contraption with stone and
 * cobblestone, and `stored` counts what remains, so the tests can check how many items were used.
 * With a random filter, paving is checked to mix both blocks, to lay bottom slabs in the half
 * lane, and to use one item per position. A second pass must change nothing, and a fresh level
 * must give the same result.
 */
package com.garsarix.mixin;

import static com.garsarix.mixin.DeployerTest.STONE;
import static com.garsarix.mixin.DeployerTest.randomFilter;
import static com.garsarix.mixin.DeployerTest.sequenceFilter;
import static com.garsarix.mixin.DeployerTest.weightedFilter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.actors.roller.RollerBlockEntity;
import com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 8: the roller takes the random filters as material and paves per position. */
class RollerTest {
    /**
     * Second block id for the mixed filters built with the `DeployerTest` helpers.
     */
    static final ResourceLocation COBBLESTONE = ResourceLocation.withDefaultNamespace("cobblestone");

    @Test
    void rollerAcceptsRandomFiltersButNotSequence() {
        RollerBlockEntity roller = new RollerBlockEntity(new Level(false), new BlockPos(0, 0, 0));
        // `setFilter` reports whether the roller took the stack. Both random kinds are accepted
        // here, and the sequence kind below is refused.
        assertTrue(roller.filtering.setFilter(randomFilter(STONE)));
        assertTrue(roller.filtering.setFilter(weightedFilter(STONE, 50, COBBLESTONE, 50)));
        assertFalse(roller.filtering.setFilter(sequenceFilter(STONE)));
        // Ordinary item filtering keeps working: a block item is accepted, and a stick, which
        // places no block, is refused.
        assertTrue(roller.filtering.setFilter(new ItemStack(Items.STONE)));
        assertFalse(roller.filtering.setFilter(new ItemStack(Items.STICK)));
    }

    /**
     * `states` holds 24 entries in visit order: 16 from lane z 0 first, then 8 from lane z 1.
     */
    record Row(Level level, Contraption contraption, List<BlockState> states) {}

    /** Paves 16 full positions (z 0) and 8 half positions (z 1) of a row, twice. */
    static Row pave(Level level, Contraption contraption, ItemStack filter) {
        RollerMovementBehaviour roller = new RollerMovementBehaviour();
        MovementContext context = new MovementContext(level, contraption, new BlockPos(0, 0, 0), filter);
        List<BlockState> states = new ArrayList<>();
        // Lane z 0 has 16 positions and lane z 1 has 8, so the callers split `states` at index 16.
        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < (z == 0 ? 16 : 8); x++) {
                // A y of 1.0 puts the roller on a whole block, while 1.5 lifts it by half a block.
                // The test expects half-block positions to produce bottom slabs.
                context.position = new Vec3(x + 0.5, z == 0 ? 1.0 : 1.5, z + 0.5);
                // The roller visits y 1, and the paved block is read from y 0, one block below it.
                roller.visitNewPosition(context, new BlockPos(x, 1, z));
                states.add(level.getBlockState(new BlockPos(x, 0, z)));
            }
        }
        return new Row(level, contraption, states);
    }

    /**
     * Two stacks of 64 give a total of 128, so paving one row of 24 should leave 104.
     */
    static Contraption stocked() {
        Contraption contraption = new Contraption();
        contraption.getStorage().getAllItems().setStackInSlot(0, new ItemStack(Items.STONE, 64));
        contraption.getStorage().getAllItems().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 64));
        return contraption;
    }

    /**
     * Only slots 0 and 1 are counted, the two slots `stocked` fills.
     */
    static int stored(Contraption contraption) {
        var items = contraption.getStorage().getAllItems();
        return items.getStackInSlot(0).getCount() + items.getStackInSlot(1).getCount();
    }

    @Test
    void pavingMixesFilterBlocksWithSlabsOnHalfPositionsAndASecondPassChangesNothing() {
        Level level = new Level(false);
        // Dirt is placed before paving. Because every full position must end as stone or
        // cobblestone, the roller has to replace this dirt too.
        level.setBlockAndUpdate(new BlockPos(3, 0, 0), Blocks.DIRT.defaultBlockState());
        Row first = pave(level, stocked(), randomFilter(STONE, COBBLESTONE));
        List<BlockState> full = first.states().subList(0, 16);
        List<BlockState> half = first.states().subList(16, 24);
        assertTrue(full.contains(Blocks.STONE.defaultBlockState()) && full.contains(Blocks.COBBLESTONE.defaultBlockState()), full.toString());
        assertTrue(full.stream().allMatch(s -> s.is(Blocks.STONE) || s.is(Blocks.COBBLESTONE)), full.toString());
        assertTrue(half.stream().allMatch(s -> (s.is(Blocks.STONE_SLAB) || s.is(Blocks.COBBLESTONE_SLAB))
                && s.getValue(SlabBlock.TYPE) == SlabType.BOTTOM), half.toString());
        // One item is used per position: 128 - 24 = 104.
        assertEquals(128 - 24, stored(first.contraption()));

        // The second pass reuses the same level and contraption. Identical states and an unchanged
        // count of 104 show that positions already paved with the chosen block use no items.
        Row second = pave(level, first.contraption(), randomFilter(STONE, COBBLESTONE));
        assertEquals(first.states(), second.states());
        assertEquals(128 - 24, stored(second.contraption()));

        // A new level with new stock gives the same blocks, so the choice cannot depend on the
        // level's contents or on the order of earlier draws.
        Row elsewhere = pave(new Level(false), stocked(), randomFilter(STONE, COBBLESTONE));
        assertEquals(first.states(), elsewhere.states(), "the choice depends on the position alone");
    }

    @Test
    void weightedFilterPavesByWeightAndPrefersAFallingBlockAsItsState() {
        // With weights 100 and 0, every full position gets stone.
        Row row = pave(new Level(false), stocked(), weightedFilter(STONE, 100, COBBLESTONE, 0));
        assertTrue(row.states().subList(0, 16).stream().allMatch(s -> s.is(Blocks.STONE)), row.states().toString());

        // One stone and one sand. With both available, sand is chosen over stone. After sand runs
        // out stone is used, and with both slots empty the result is air.
        Contraption contraption = new Contraption();
        contraption.getStorage().getAllItems().setStackInSlot(0, new ItemStack(Items.STONE, 1));
        contraption.getStorage().getAllItems().setStackInSlot(1, new ItemStack(Items.SAND, 1));
        MovementContext context = new MovementContext(new Level(false), contraption, new BlockPos(0, 0, 0),
                randomFilter(STONE, ResourceLocation.withDefaultNamespace("sand")));
        assertEquals(Blocks.SAND.defaultBlockState(), RollerMovementBehaviour.getStateToPaveWith(context));
        contraption.getStorage().getAllItems().setStackInSlot(1, ItemStack.EMPTY);
        assertEquals(Blocks.STONE.defaultBlockState(), RollerMovementBehaviour.getStateToPaveWith(context));
        contraption.getStorage().getAllItems().setStackInSlot(0, ItemStack.EMPTY);
        assertTrue(RollerMovementBehaviour.getStateToPaveWith(context).isAir());
    }
}
