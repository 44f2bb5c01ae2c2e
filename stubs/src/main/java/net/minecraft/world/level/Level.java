// Plain stand-in for Minecraft's Level: maps of block states and block entities, and its entities.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract List<? extends Player> players();

    public abstract boolean addFreshEntity(Entity entity);

    @Override
    public int getHeight() { return 384; }
    @Override
    public int getMinBuildHeight() { return -64; }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new LevelChunk(this, pos));
    }

    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public boolean hasChunk(int x, int z) { return chunks.containsKey(new ChunkPos(x, z)); }
    Collection<LevelChunk> loadedChunks() { return chunks.values(); }
    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Flags are ignored, no neighbours are updated and the result is always true, while Minecraft
     * returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        getChunk(pos);
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        if (old == null || old.getBlock() != state.getBlock()) {
            BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
            if (blockEntity == null) blockEntities.remove(pos); else blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return entities.stream().filter(entity -> entity != except && !entity.isRemoved()
                && entity.getBoundingBox().intersects(box)).toList();
    }

    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    /**
     * Every non-air block counts as a full cube here, and entities and the world border are not
     * checked.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (!getBlockState(new BlockPos(x, y, z)).isAir()) return false;
                }
            }
        }
        return true;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
                            double zSpeed) {
    }

    public LevelLightEngine getLightEngine() { return lightEngine; }
}
