// Plain stand-in for Minecraft's ServerData.
package net.minecraft.client.multiplayer;

public class ServerData {
    /**
     * Arguments are dropped; Minecraft's ServerData keeps name, ip and type.
     */
    public ServerData(String name, String ip, Type type) { }

    public enum Type {
        LAN, REALM, OTHER
    }
}
