// Plain stand-in for Minecraft's ServerChunkCache: it counts tickets.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final List<List<Object>> tickets = new ArrayList<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(List.of(type, pos, distance, value));
        // Loads the chunk at once here, while in Minecraft a ticket only schedules loading for a
        // later tick.
        level.getChunk(pos.x, pos.z);
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(List.of(type, pos, distance, value));
    }

    public int getTicketCount() { return tickets.size(); }
    public ChunkGenerator getGenerator() { return generator; }
}
