// Plain stand-in for NeoForge's ServerTickEvent.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    /**
     * Both arguments are dropped; NeoForge's event exposes them.
     */
    protected ServerTickEvent(BooleanSupplier haveTime, MinecraftServer server) { }

    public static class Post extends ServerTickEvent {
        public Post(BooleanSupplier haveTime, MinecraftServer server) { super(haveTime, server); }
    }
}
