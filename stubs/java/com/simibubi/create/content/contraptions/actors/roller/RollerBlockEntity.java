// Stand-in for Create's RollerBlockEntity: its filter slot takes only paving material, which by its
// own check is any block item.
package com.simibubi.create.content.contraptions.actors.roller;

import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RollerBlockEntity extends BlockEntity {
    public final FilteringBehaviour filtering;

    public RollerBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
        this.filtering = new FilteringBehaviour(this).withPredicate(this::isValidMaterial);
    }

    protected boolean isValidMaterial(ItemStack newFilter) {
        return newFilter.getItem() instanceof BlockItem;
    }
}
