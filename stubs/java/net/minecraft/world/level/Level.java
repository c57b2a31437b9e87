// Stand-in for Minecraft's Level: a map of block states (air where unset) and a game clock.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return gameTime; }

    /** Moves the clock on one tick. */
    public void tick() { gameTime++; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        return !state.equals(old == null ? Blocks.AIR.defaultBlockState() : old);
    }

    /**
     * dropBlock is ignored here and nothing drops, unlike Minecraft, which spawns the block's
     * drops when it is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }
}
