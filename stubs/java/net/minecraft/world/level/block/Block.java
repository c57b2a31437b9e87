// Stand-in for Minecraft's Block: its default state, its item and its registry name.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final BlockState defaultState;
    Item item = null;

    public Block() {
        this.defaultState = new BlockState(this, Map.of());
    }

    protected Block(BlockState defaultState) {
        this.defaultState = defaultState;
    }

    public BlockState defaultBlockState() { return defaultState; }

    public static Block byItem(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    @Override
    public Item asItem() {
        return item == null ? net.minecraft.world.item.Items.AIR : item;
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
