// Stand-in for Minecraft's Items: air and a non-block item (stick). Block items come with Blocks.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * A plain Item here; Minecraft's air item is an AirItem registered from the air block.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIRT = Blocks.DIRT.asItem();
    public static final Item SAND = Blocks.SAND.asItem();
    public static final Item GRAVEL = Blocks.GRAVEL.asItem();
    public static final Item COBBLESTONE = Blocks.COBBLESTONE.asItem();

    private Items() {}

    public static void bootstrap() {}

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
