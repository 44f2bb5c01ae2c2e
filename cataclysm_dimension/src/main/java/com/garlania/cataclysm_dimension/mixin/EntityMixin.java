/*
 * Makes the entity encode-id lookup return null for entities in the listed cataclysm dimensions,
 * but only while the reset-if-no-player config flag is on; otherwise the normal id is returned.
 */
package com.garlania.cataclysm_dimension.mixin;

import com.garlania.cataclysm_dimension.CataclysmDimensionModConfig;
import com.garlania.cataclysm_dimension.worldgen.CataclysmDimensions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * Shadowed so the injected code can read the entity's own level and check which dimension it
     * is in.
     */
    @Shadow private Level level;
    /**
     * A null encode id keeps entities in the cataclysm dimensions from being saved when the dimension gets reset.
     */
    @Inject(method = {"getEncodeId","m_20078_"},at = @At("HEAD"),cancellable = true, remap = false)
    private void cataclysm_dimension$getEncodeId(CallbackInfoReturnable<String> cir) {
        if(CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER) {
            if (CataclysmDimensions.LEVELS.contains(level.dimension())) {
                // Setting a return value on this cancellable head injection skips the rest of the
                // method, so null reaches the caller.
                cir.setReturnValue(null);
            }
        }
    }

}
