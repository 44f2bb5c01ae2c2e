/*
 * Runs at the head of ChunkAccess.markPosForPostprocessing and passes the chunk and position to
 * StructureResetManager.queuePostprocessing. Whenever that call returns true, the original marking
 * is skipped.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.StructureResetManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkAccess.class)
public abstract class ChunkAccessMixin {
    @Inject(method = "markPosForPostprocessing", at = @At("HEAD"), cancellable = true)
    private void rewind$markInheritedMethod(BlockPos pos, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a ChunkAccess at compile
        // time.
        if (StructureResetManager.queuePostprocessing((ChunkAccess) (Object) this, pos)) {
            ci.cancel();
        }
    }
}
