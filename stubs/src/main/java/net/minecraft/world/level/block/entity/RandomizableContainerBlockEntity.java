// Plain stand-in for Minecraft's chest and dispenser block entities.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity implements Clearable {
    /**
     * Twenty-seven slots for every block, though Minecraft's dispenser has nine.
     */
    private final ItemStack[] items = new ItemStack[27];
    private ResourceKey<LootTable> lootTable;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }
    /**
     * The seed is dropped here.
     */
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) { this.lootTable = lootTable; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }
    @Override
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
