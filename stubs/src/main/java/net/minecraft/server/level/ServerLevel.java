// Plain stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override
    public ServerLevel getLevel() { return this; }
    @Override
    public List<ServerPlayer> players() { return players; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }

    @Override
    public long getSeed() {
        // The stand-in world's seed.
        return 0L;
    }

    /**
     * Fixed here, while Minecraft reads the spawn from the level's saved data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }

    /**
     * True as soon as the chunk exists in this stub, with no separate entity-loading state as in
     * Minecraft.
     */
    public boolean areEntitiesLoaded(long chunkPos) {
        return hasChunk(ChunkPos.getX(chunkPos), ChunkPos.getZ(chunkPos));
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) { if (addFreshEntity(player)) players.add(player); }

    void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
        entities.remove(player);
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                entity.tick();
            }
        }
    }
}
