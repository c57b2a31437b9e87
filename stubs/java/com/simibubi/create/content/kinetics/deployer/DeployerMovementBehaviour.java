// Stand-in for Create's deployer on a contraption: at each new position it grabs an item that
// passes its filter from contraption storage into its empty hand, then places the held block there.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.item.ItemHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class DeployerMovementBehaviour {
    protected DeployerFakePlayer getPlayer(MovementContext context) {
        if (!(context.temporaryData instanceof DeployerFakePlayer)) context.temporaryData = new DeployerFakePlayer(context.world);
        return (DeployerFakePlayer) context.temporaryData;
    }

    public void visitNewPosition(MovementContext context, BlockPos pos) {
        if (context.world.isClientSide) return;
        tryGrabbingItem(context);
        ItemStack held = getPlayer(context).getMainHandItem();
        // Sets the held block's default state directly, where Create's deployer acts through its
        // fake player's use of the item.
        if (held.getItem() instanceof BlockItem blockItem && context.world.getBlockState(pos).isAir()) {
            context.world.setBlockAndUpdate(pos, blockItem.getBlock().defaultBlockState());
            held.shrink(1);
        }
    }

    public void tryGrabbingItem(MovementContext context) {
        DeployerFakePlayer player = getPlayer(context);
        if (!player.getMainHandItem().isEmpty()) return;
        FilterItemStack filter = context.getFilterFromBE();
        ItemStack held = ItemHelper.extract(context.contraption.getStorage().getAllItems(),
                stack -> filter.test(context.world, stack), 1, false);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
    }
}
