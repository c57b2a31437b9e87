// Stand-in for Minecraft's FallingBlock (sand, gravel).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
}
