// Stand-in for Create's roller on a contraption: at each new position it breaks what stands in the
// block below, then paves it with the filter's block from contraption storage, as a bottom slab
// when the roller sits half a block up.
package com.simibubi.create.content.contraptions.actors.roller;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.item.ItemHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

public class RollerMovementBehaviour {
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        if (context.world.isClientSide) return;
        BlockPos target = pos.below();
        if (testBreakerTarget(context, target, 0)) context.world.destroyBlock(target, true);
        boolean half = context.position.y - Math.floor(context.position.y) >= 0.5;
        BlockState toPlace = half ? getStateToPaveWithAsSlab(context) : getStateToPaveWith(context);
        if (toPlace != null && !toPlace.isAir()) tryFill(context, target, toPlace);
    }

    public static BlockState getStateToPaveWith(MovementContext context) {
        ItemStack filter = context.getFilterFromBE().item();
        return filter.getItem() instanceof BlockItem blockItem ? blockItem.getBlock().defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    protected static BlockState getStateToPaveWithAsSlab(MovementContext context) {
        BlockState full = getStateToPaveWith(context);
        return full.hasProperty(SlabBlock.TYPE) ? full.setValue(SlabBlock.TYPE, SlabType.BOTTOM) : full;
    }

    protected static boolean testBreakerTarget(MovementContext context, BlockPos target, int columnY) {
        return !context.world.getBlockState(target).isAir();
    }

    protected static boolean tryFill(MovementContext context, BlockPos targetPos, BlockState toPlace) {
        Level level = context.world;
        BlockState existing = level.getBlockState(targetPos);
        if (existing.is(toPlace.getBlock())) return false;
        FilterItemStack filter = context.getFilterFromBE();
        ItemStack held = ItemHelper.extract(context.contraption.getStorage().getAllItems(),
                stack -> filter.test(level, stack) && Block.byItem(stack.getItem()) == toPlace.getBlock(), 1, false);
        if (held.isEmpty()) return false;
        level.setBlockAndUpdate(targetPos, toPlace);
        return true;
    }
}
