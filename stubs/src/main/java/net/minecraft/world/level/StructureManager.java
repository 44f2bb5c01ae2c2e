// Plain stand-in for Minecraft's StructureManager.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.*;

public class StructureManager {
    private final Level level;

    public StructureManager(Level level) { this.level = level; }

    /**
     * Scans the starts held by every loaded chunk, not the chunk's structure references as
     * Minecraft does.
     */
    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> filter) {
        List<StructureStart> starts = new ArrayList<>();
        for (LevelChunk chunk : level.loadedChunks()) {
            for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
                if (filter.test(entry.getKey()) && entry.getValue().getBoundingBox().intersects(
                        pos.getMinBlockX(), pos.getMinBlockZ(), pos.getMaxBlockX(), pos.getMaxBlockZ())) {
                    starts.add(entry.getValue());
                }
            }
        }
        return starts;
    }
}
