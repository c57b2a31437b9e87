// Stand-in for Minecraft's BlockEntity: a level and a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    protected final Level level;
    protected final BlockPos worldPosition;

    protected BlockEntity(Level level, BlockPos pos) {
        this.level = level;
        this.worldPosition = pos;
    }

    public Level getLevel() { return level; }
}
