/*
 * At the start of each postProcess call on a template piece, asks StructureResetManager for an
 * anchor recorded for this piece. If one comes back, templatePosition is overwritten with it
 * before the vanilla placement code reads the field. A null result leaves the piece's current
 * position untouched.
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

@Mixin(TemplateStructurePiece.class)
public abstract class TemplatePieceMixin {
    @Shadow
    protected BlockPos templatePosition;

    @Inject(method = "postProcess", at = @At("HEAD"))
    private void rewind$restoreAnchor(
            WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
            BoundingBox chunk, ChunkPos piecePos, BlockPos pivot, CallbackInfo ci) {
        BlockPos original = StructureResetManager.originalAnchor((TemplateStructurePiece) (Object) this);
        // Done at HEAD so that every later read of templatePosition inside postProcess sees the
        // restored anchor.
        if (original != null) {
            this.templatePosition = original;
        }
    }
}
