// Stand-in for Minecraft's Blocks: a handful of vanilla blocks, each registered with its BlockItem.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class Blocks {
    public static final Block AIR = register("air", new Block(), false);
    public static final Block STONE = register("stone", new Block(), true);
    public static final Block DIRT = register("dirt", new Block(), true);
    public static final Block SAND = register("sand", new FallingBlock(), true);
    public static final Block GRAVEL = register("gravel", new FallingBlock(), true);
    public static final Block COBBLESTONE = register("cobblestone", new Block(), true);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(), true);
    public static final Block STONE_SLAB = register("stone_slab", new SlabBlock(), true);
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", new SlabBlock(), true);
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(), true);

    private Blocks() {}

    public static void bootstrap() {}

    /**
     * Also registers a BlockItem under the same id here; in Minecraft, Items registers block items
     * separately.
     */
    private static Block register(String name, Block block, boolean withItem) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        if (withItem) {
            block.item = Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        }
        return block;
    }
}
