// Plain stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block(null);
    public static final Block STONE = new Block(null);
    public static final Block CHEST = new Block(RandomizableContainerBlockEntity::new);
    public static final Block DISPENSER = new Block(RandomizableContainerBlockEntity::new);

    private Blocks() { }
}
