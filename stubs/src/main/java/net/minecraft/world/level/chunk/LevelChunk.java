// Plain stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.shorts.ShortList;

import net.minecraft.world.level.*;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() { return level; }

    /** Consumes the queued offsets; the stand-in's blocks have no shapes to update from them. */
    public void postProcessGeneration() {
        for (ShortList offsets : postProcessing) {
            if (offsets != null) offsets.clear();
        }
    }
}
