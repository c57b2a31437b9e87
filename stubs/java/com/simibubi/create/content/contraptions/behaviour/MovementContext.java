// Stand-in for Create's MovementContext: one actor on a contraption, where it is, and the filter
// its block entity had (wrapped once and kept).
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public final Level world;
    public final Contraption contraption;
    public final BlockPos localPos;
    public Vec3 position;
    public Object temporaryData;
    private final ItemStack filterStack;
    private FilterItemStack filter;

    public MovementContext(Level world, Contraption contraption, BlockPos localPos, ItemStack filterStack) {
        this.world = world;
        this.contraption = contraption;
        this.localPos = localPos;
        this.filterStack = filterStack;
    }

    public FilterItemStack getFilterFromBE() {
        if (filter == null) filter = FilterItemStack.of(filterStack);
        return filter;
    }
}
