/*
 * Before a structure piece places a chest or dispenser, any block entity already at the target
 * spot is emptied and replaced with air. This happens only while StructureResetManager reports a
 * placement in progress and the spot lies inside the piece's bounding box. Both hooks pass a world
 * position to one shared helper. The dispenser hook first turns its local coordinates into that
 * position through the shadowed getWorldPos.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.StructureResetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StructurePiece.class)
public abstract class StructurePieceMixin {
    /**
     * Shadowed so that the dispenser hook can map local x, y, z to the world position the same way
     * the piece itself does.
     */
    @Shadow
    protected abstract BlockPos.MutableBlockPos getWorldPos(int localX, int localY, int localZ);

    /**
     * The full descriptor picks out one createChest overload. The hook runs at HEAD, leaves the
     * return value alone and only clears the spot beforehand.
     */
    @Inject(method = "createChest(Lnet/minecraft/world/level/ServerLevelAccessor;Lnet/minecraft/world/level/levelgen/structure/BoundingBox;Lnet/minecraft/util/RandomSource;Lnet/minecraft/core/BlockPos;Lnet/minecraft/resources/ResourceKey;Lnet/minecraft/world/level/block/state/BlockState;)Z",
            at = @At("HEAD"))
    private void rewind$chest(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos,
                              ResourceKey<LootTable> loot, BlockState state, CallbackInfoReturnable<Boolean> ci) {
        rewind$clear(level, box, pos);
    }

    @Inject(method = "createDispenser", at = @At("HEAD"))
    private void rewind$dispenser(WorldGenLevel level, BoundingBox box, RandomSource random, int localX, int localY,
                                  int localZ, Direction facing, ResourceKey<LootTable> loot,
                                  CallbackInfoReturnable<Boolean> ci) {
        rewind$clear(level, box, getWorldPos(localX, localY, localZ));
    }

    private static void rewind$clear(ServerLevelAccessor level, BoundingBox box, BlockPos pos) {
        // getBlockEntity is checked here so that plain blocks, and spots outside the box, are
        // never touched.
        if (!StructureResetManager.isPlacing() || !box.isInside(pos) || level.getBlockEntity(pos) == null) {
            return;
        }
        // The container's contents are cleared before the block is swapped to air, so the removal
        // starts from an empty container.
        Clearable.tryClear(level.getBlockEntity(pos));
        // Flags 2 | 16: send the change to clients without neighbour shape updates
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }
}
