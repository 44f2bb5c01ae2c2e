/*
 * Before a template piece is post-processed, asks StructureResetManager for an anchor recorded for
 * this exact piece. If one exists, it writes that anchor into the shadowed position field, so the
 * template is placed from the recorded anchor and not from the piece's current position.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.StructureResetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 模板建筑放置前,若记录了原始锚点,则将模板位置恢复为该锚点
 * */
@Mixin(TemplateStructurePiece.class)
public abstract class TemplatePieceMixin {

    @Shadow protected BlockPos f_73658_;

    @Inject(method = "postProcess", at = @At("HEAD"))
    private void rewind$restoreAnchor(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos pos, CallbackInfo ci) {
        // The cast through Object is needed because, at compile time, the mixin class is not a
        // TemplateStructurePiece.
        BlockPos anchor = StructureResetManager.originalAnchor((TemplateStructurePiece) (Object) this);
        // A null result means no anchor was recorded, so the piece keeps its current position.
        if (anchor != null) {
            this.f_73658_ = anchor;
        }
    }
}
