// Plain stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.*;

public final class StructureStart {
    private final ChunkPos chunkPos;
    private final PiecesContainer pieceContainer;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.chunkPos = chunkPos;
        this.pieceContainer = pieceContainer;
    }

    public static StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag, long seed) {
        List<StructurePiece> pieces = new ArrayList<>();
        for (Tag child : tag.getList("Children", Tag.TAG_COMPOUND)) {
            CompoundTag piece = (CompoundTag) child;
            StructurePieceType type = BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(piece.getString("id")));
            if (type != null) pieces.add(type.load(context, piece));
        }
        return new StructureStart(null, new ChunkPos(tag.getInt("ChunkX"), tag.getInt("ChunkZ")), 0, new PiecesContainer(pieces));
    }

    /**
     * No structure id or references are written, and an empty start is not marked INVALID as it is
     * in Minecraft.
     */
    public CompoundTag createTag(StructurePieceSerializationContext context, ChunkPos chunkPos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("ChunkX", chunkPos.x);
        tag.putInt("ChunkZ", chunkPos.z);
        ListTag children = new ListTag();
        getPieces().forEach(piece -> children.add(piece.createTag(context)));
        tag.put("Children", children);
        return tag;
    }

    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        // The pivot is the min corner around all pieces, whereas Minecraft takes the first piece's
        // center at its lowest Y.
        BlockPos pivot = new BlockPos(getBoundingBox().minX(), getBoundingBox().minY(), getBoundingBox().minZ());
        for (StructurePiece piece : getPieces()) {
            if (piece.getBoundingBox().intersects(box.minX(), box.minZ(), box.maxX(), box.maxZ())) {
                piece.postProcess(level, structureManager, generator, random, box, chunkPos, pivot);
            }
        }
    }

    public boolean isValid() { return !pieceContainer.pieces().isEmpty(); }

    public BoundingBox getBoundingBox() {
        return getPieces().stream().map(StructurePiece::getBoundingBox).reduce(BoundingBox::encapsulate).orElseThrow();
    }

    public ChunkPos getChunkPos() { return chunkPos; }
    public List<StructurePiece> getPieces() { return pieceContainer.pieces(); }
}
