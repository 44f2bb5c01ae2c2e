// Plain stand-in for Minecraft's Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public Screen screen;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private ServerData currentServer;

    public static Minecraft getInstance() { return INSTANCE; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public ServerData getCurrentServer() { return currentServer; }
    public void setCurrentServer(ServerData currentServer) { this.currentServer = currentServer; }

    public boolean hasSingleplayerServer() {
        // The stand-in client never hosts a world of its own.
        return false;
    }

    /** Opens the screen at the GUI size of the default 854x480 window. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // The old screen gets no removed() call, unlike Minecraft's.
        if (screen != null) screen.init(this, 427, 240);
    }
}
