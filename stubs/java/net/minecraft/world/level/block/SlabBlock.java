// Stand-in for Minecraft's SlabBlock: a block with a bottom, top or double TYPE.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = new EnumProperty<>("type", SlabType.class);

    public SlabBlock() {
        super((BlockState) null);
    }

    @Override
    public BlockState defaultBlockState() {
        // No WATERLOGGED property, unlike Minecraft's slabs.
        return new BlockState(this, Map.of(TYPE, SlabType.BOTTOM));
    }
}
