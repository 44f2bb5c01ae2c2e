// Plain stand-in for Minecraft's StructurePiece, unrotated.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, BoundingBox boundingBox) {
        this.type = type;
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) { this(type, box(tag.getIntArray("BB"))); }

    private static BoundingBox box(int[] bounds) {
        return new BoundingBox(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
    }

    /**
     * Only id and BB are written; Minecraft also saves the piece's orientation and generation
     * depth.
     */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
        tag.putIntArray("BB", new int[] {boundingBox.minX(), boundingBox.minY(), boundingBox.minZ(),
                boundingBox.maxX(), boundingBox.maxY(), boundingBox.maxZ()});
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }

    protected BlockPos.MutableBlockPos getWorldPos(int x, int y, int z) {
        return new BlockPos.MutableBlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
    }

    /**
     * Every placed block is marked for post-processing, whereas Minecraft marks only the blocks in
     * its shape-check set.
     */
    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos pos = getWorldPos(x, y, z);
        if (box.isInside(pos)) {
            level.setBlock(pos, state, 2);
            level.getChunk(pos).markPosForPostprocessing(pos);
        }
    }

    /**
     * A null state gives the unturned default chest; Minecraft turns the chest toward an open
     * side.
     */
    protected boolean createChest(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos,
                                  ResourceKey<LootTable> lootTable, BlockState state) {
        return createContainer(level, box, random, pos, lootTable, state == null ? Blocks.CHEST.defaultBlockState() : state);
    }

    /**
     * The facing argument is ignored here; Minecraft sets it on the placed dispenser.
     */
    protected boolean createDispenser(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z,
                                      Direction facing, ResourceKey<LootTable> lootTable) {
        return createContainer(level, box, random, getWorldPos(x, y, z), lootTable, Blocks.DISPENSER.defaultBlockState());
    }

    private static boolean createContainer(ServerLevelAccessor level, BoundingBox box, RandomSource random, BlockPos pos,
                                           ResourceKey<LootTable> lootTable, BlockState state) {
        if (!box.isInside(pos) || level.getBlockState(pos).is(state.getBlock())) return false;
        level.setBlock(pos, state, 2);
        if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity container) {
            container.setLootTable(lootTable, random.nextLong());
        }
        return true;
    }
}
