/*
 * Hooks the start of chest and dispenser creation in structure pieces so that, during a structure
 * reset, any existing container at the target spot is emptied and replaced by air. Both hooks feed
 * one shared clear step and then let the original method run, so it places a fresh container and
 * fills it again. Outside a reset, or where no block entity exists, nothing is changed.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.StructureResetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 箱子类(箱子&发射器)清空注入:结构重置放置时,先清空并移除该位置已有的方块实体
 */
@Mixin(StructurePiece.class)
public abstract class StructurePieceMixin {

    @Shadow protected abstract BlockPos.MutableBlockPos m_163582_(int x, int y, int z);

    /**
     * Runs before the chest is created; this method already receives a BlockPos, so it is passed
     * straight to the clear step.
     */
    @Inject(method = "createChest(Lnet/minecraft/world/level/ServerLevelAccessor;Lnet/minecraft/world/level/levelgen/structure/BoundingBox;Lnet/minecraft/util/RandomSource;Lnet/minecraft/core/BlockPos;Lnet/minecraft/resources/ResourceLocation;Lnet/minecraft/world/level/block/state/BlockState;)Z", at = @At("HEAD"))
    private void rewind$chest(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos, ResourceLocation loot, BlockState chestState, CallbackInfoReturnable<Boolean> cir) {
        rewind$clear(level, box, pos);
    }

    @Inject(method = "createDispenser", at = @At("HEAD"))
    private void rewind$dispenser(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z, Direction orientation, ResourceLocation loot, CallbackInfoReturnable<Boolean> cir) {
        // The dispenser method takes integer coordinates, so the shadowed method turns them into
        // the position that the clear step checks.
        rewind$clear(level, box, this.m_163582_(x, y, z));
    }

    //清空已有容器内容,再置为空气,使随后的生成重新放置方块并填充
    private static void rewind$clear(ServerLevelAccessor level, BoundingBox box, BlockPos pos) {
        // All three conditions must hold: a reset placement is in progress, the position lies
        // inside the box being generated, and a block entity is present there. Otherwise the
        // existing block is left alone.
        if (StructureResetManager.isPlacing() && box.m_71051_(pos) && level.m_7702_(pos) != null) {
            Clearable.m_18908_(level.m_7702_(pos));
            //标志位 18 = 通知客户端 | 不更新相邻形状
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
        }
    }
}
