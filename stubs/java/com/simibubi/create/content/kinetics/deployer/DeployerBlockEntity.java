// Stand-in for Create's placed deployer, facing down: each tick it places, into the empty block
// below it, the block of the first item its fake player holds that passes its filter, using up one.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DeployerBlockEntity extends BlockEntity {
    public FilteringBehaviour filtering;
    public DeployerFakePlayer player;

    public DeployerBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
        this.filtering = new FilteringBehaviour(this);
        this.player = new DeployerFakePlayer(level);
    }

    /**
     * Places every tick with no rotation or timer, unlike Create's deployer, which needs
     * rotational power.
     */
    public void tick() {
        BlockPos target = worldPosition.below();
        if (!level.getBlockState(target).isAir()) return;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof BlockItem blockItem && filtering.test(stack)) {
                level.setBlockAndUpdate(target, blockItem.getBlock().defaultBlockState());
                stack.shrink(1);
                return;
            }
        }
    }
}
