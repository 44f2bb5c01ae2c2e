// Plain stand-in for NeoForge's loading of a Java mod.
package net.neoforged.fml.javafmlmod;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class FMLModContainer extends ModContainer {
    private final IEventBus eventBus = BusBuilder.builder().build();

    public FMLModContainer(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        super(modClass.getAnnotation(Mod.class).value());
        Language.load(modId);
        modClass.getConstructor(IEventBus.class, ModContainer.class, Dist.class).newInstance(eventBus, this, dist);
        // RegisterEvent fires only for these three registries, right after construction; NeoForge
        // fires it for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.STRUCTURE_PIECE)) {
            eventBus.post(new RegisterEvent(registry));
        }
        if (dist.isClient()) eventBus.post(new EntityRenderersEvent.RegisterRenderers());
    }
}
