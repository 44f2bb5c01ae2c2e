/*
 * Lists the mod's dimension keys, one per cataclysm eye. Each key is matched to its eye item
 * through getEyeItemFor.
 */
package com.garlania.cataclysm_dimension.worldgen;

import com.garlania.cataclysm_dimension.CataclysmDimensionMod;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** One dimension per eye, named after it; each is defined in data/cataclysm_dimension/dimension. */
public final class CataclysmDimensions {
    /**
     * Callers rely on this order: index 0 is flame_eye and index 1 is void_eye. Each path is also
     * the eye item's path in the cataclysm namespace.
     */
    public static final List<ResourceKey<Level>> LEVELS = List.of("flame_eye", "void_eye", "monstrous_eye", "abyss_eye",
                    "mech_eye", "desert_eye", "storm_eye", "cursed_eye").stream()
            .map(eye -> ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(CataclysmDimensionMod.MODID, eye)))
            .toList();

    private CataclysmDimensions() {
    }
}
