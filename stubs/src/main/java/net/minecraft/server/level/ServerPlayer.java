// Plain stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityType.PLAYER, level);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void displayClientMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    /**
     * Moves the player between levels directly, without the respawn packets Minecraft sends.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setRot(yRot, xRot);
        teleportTo(x, y, z);
        if (level != serverLevel()) {
            serverLevel().removePlayerImmediately(this);
            setLevel(level);
            level.addNewPlayer(this);
        }
    }
}
