// Plain stand-in for Minecraft's ChunkAccess.
package net.minecraft.world.level.chunk;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.shorts.*;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.*;

public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    protected final ShortList[] postProcessing;
    private final LevelHeightAccessor levelHeightAccessor;
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
        this.postProcessing = new ShortList[levelHeightAccessor.getHeight() >> 4];
    }

    @Override
    public int getHeight() { return levelHeightAccessor.getHeight(); }
    @Override
    public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }

    public void markPosForPostprocessing(BlockPos pos) {
        LogUtils.getLogger().warn("Trying to mark a block for PostProcessing @ {}, but this operation is not supported.", pos);
    }

    public ShortList[] getPostProcessing() { return postProcessing; }

    public static ShortList getOrCreateOffsetList(ShortList[] lists, int index) {
        if (lists[index] == null) lists[index] = new ShortArrayList();
        return lists[index];
    }

    /**
     * Does nothing here, while Minecraft records the flag so the chunk gets saved.
     */
    public void setUnsaved(boolean unsaved) { }

    public void setStartForStructure(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
    }

    /**
     * Returns the live map, while Minecraft hands out an unmodifiable view.
     */
    public Map<Structure, StructureStart> getAllStarts() { return structureStarts; }
}
