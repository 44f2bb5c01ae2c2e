// Plain stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;

    public ItemStack(ItemLike item) { this.item = item.asItem(); }
    public Item getItem() { return item; }
    public boolean is(Item item) { return this.item == item; }
    /**
     * Minecraft's also treats zero-count stacks as empty.
     */
    public boolean isEmpty() { return item == Items.AIR; }
}
