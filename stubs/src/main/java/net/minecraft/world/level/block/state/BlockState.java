// Plain stand-in for Minecraft's BlockState: all but air are full, dry cubes.
package net.minecraft.world.level.block.state;

import net.minecraft.core.*;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean is(Block block) { return this.block == block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return !isAir(); }
    public FluidState getFluidState() { return FluidState.EMPTY; }
}
