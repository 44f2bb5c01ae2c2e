/*
 * Puts the same head hook as the ChunkAccess mixin on LevelChunk's markPosForPostprocessing. It
 * hands the chunk and position to StructureResetManager.queuePostprocessing and cancels the
 * original whenever that call returns true.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.StructureResetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {
    /**
     * With require = 0, Mixin does not fail if LevelChunk declares no such method of its own.
     */
    @Inject(method = "markPosForPostprocessing", at = @At("HEAD"), cancellable = true, require = 0)
    private void rewind$markExistingOverride(BlockPos pos, CallbackInfo callback) {
        if (StructureResetManager.queuePostprocessing((ChunkAccess) (Object) this, pos)) {
            callback.cancel();
        }
    }
}
