/*
 * Registers the return rift's entity type under the mod's id. The mod constructor hands
 * ENTITY_TYPES to the mod event bus, and RETURN_RIFT is read afterwards, whenever a rift is
 * created.
 */
package com.garlania.cataclysm_dimension.entity;

import com.garlania.cataclysm_dimension.CataclysmDimensionMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CDEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, CataclysmDimensionMod.MODID);

    /**
     * The rift is a 1 by 1 entity of the misc category. Its holder resolves only once the registry
     * event has bound it, so get() is for use after mod loading.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ReturnRiftEntity>> RETURN_RIFT =
            ENTITY_TYPES.register("return_rift", () -> EntityType.Builder.<ReturnRiftEntity>of(ReturnRiftEntity::new,
                    MobCategory.MISC).sized(1.0F, 1.0F).build("return_rift"));

    private CDEntities() {
    }
}
