/*
 * Connects the client side: registers a config screen factory that opens DimensionConfigScreen
 * over the screen it was opened from, and adds a listener that registers the return rift entity's
 * renderer.
 */
package com.garlania.cataclysm_dimension.client;

import com.garlania.cataclysm_dimension.entity.CDEntities;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class CataclysmDimensionClient {
    private CataclysmDimensionClient() {
    }

    public static void init(ModContainer container, IEventBus bus) {
        container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new DimensionConfigScreen(parent));
        bus.addListener(CataclysmDimensionClient::onRegisterRenderers);
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CDEntities.RETURN_RIFT.get(), ReturnRiftRenderer::new);
    }
}
