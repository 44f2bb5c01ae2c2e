/*
 * Rebuilds the vanilla structures found around a point, spreading the work over server ticks so a
 * reset never loads or rewrites the whole area at once. begin copies each structure start through
 * NBT, clears the flags that record already-placed chests, traps and mobs, and queues a Job for
 * the dimension. tick advances only the first queued job: it first ticket-loads every covered
 * chunk two per tick, waits for their entities, then places two chunks per tick and calls the
 * completion callback with the result. While placeChunk runs, the static placing field exposes the
 * job to the hooks isPlacing, originalAnchor, queuePostprocessing and entityJoin, which are meant
 * to be called on the server thread during placement.
 */
package com.garlania.cataclysm_dimension;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Re-places the structures around a point, a few chunks per tick. */
public final class StructureResetManager {
    /**
     * Both loading and placing advance at most this many chunks per tick.
     */
    private static final int CHUNKS_PER_TICK = 2;
    /**
     * Limit on chunks, checked per structure in the Job constructor and for the union of all
     * structures in begin.
     */
    private static final int MAX_CHUNKS = 4096;
    /**
     * Keeps requested chunks loaded from the tick they are requested until finish removes the same
     * ticket at the same level and position.
     */
    private static final TicketType<ChunkPos> RESET_TICKET = TicketType.create(
            "cataclysm_dimension_reset", Comparator.comparingLong(ChunkPos::toLong));
    /**
     * At most one job per dimension id; insertion order decides which job tick works on.
     */
    private static final Map<ResourceLocation, Job> JOBS = new LinkedHashMap<>();
    /**
     * Set only while placeChunk runs on a job and cleared in finally blocks, so the hooks below
     * see a job only during placement.
     */
    private static Job placing;

    private StructureResetManager() {
    }

    public static boolean isBusy(ResourceLocation dimension) {
        return JOBS.containsKey(dimension);
    }

    /**
     * Returns true only when a job was queued; false if the dimension is already busy, nothing
     * valid was found, or any step threw.
     */
    public static boolean begin(ServerLevel level, BlockPos anchor, Consumer<Boolean> completion) {
        if (isBusy(level.dimension().location())) return false;
        try {
            Set<StructureStart> starts = new LinkedHashSet<>();
            // Arithmetic shift floors toward negative infinity, so block x = -1 maps to chunk -1,
            // not 0.
            int cx = anchor.getX() >> 4;
            int cz = anchor.getZ() >> 4;
            // Scans a 9 by 9 chunk square centred on the anchor's chunk; the LinkedHashSet drops
            // starts seen from several chunks.
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    // Loading the chunk first makes its structure references available to
                    // startsForStructure.
                    level.getChunk(cx + x, cz + z);
                    starts.addAll(level.structureManager().startsForStructure(
                            new ChunkPos(cx + x, cz + z), s -> true));
                }
            }
            List<StructureStart> copies = new ArrayList<>();
            StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(level);
            for (StructureStart start : starts) {
                if (!start.isValid()) continue;
                // Serializing and reloading yields an independent copy whose piece flags can be
                // reset without touching the live start.
                CompoundTag tag = start.createTag(context, start.getChunkPos());
                for (Tag raw : tag.getList("Children", Tag.TAG_COMPOUND)) {
                    CompoundTag child = (CompoundTag) raw;
                    // Flags are reset only on pieces whose id is in the minecraft namespace; other
                    // pieces keep their saved state.
                    if (!child.getString("id").startsWith("minecraft:")) continue;
                    for (String key : List.of("hasPlacedChest0", "hasPlacedChest1", "hasPlacedChest2",
                            "hasPlacedChest3", "placedMainChest", "placedHiddenChest", "placedTrap1",
                            "placedTrap2", "Mob", "hps", "Witch", "Cat")) {
                        // Setting a key to false only where it already exists avoids adding keys
                        // that the piece type does not read.
                        if (child.contains(key)) {
                            child.putBoolean(key, false);
                        }
                    }
                    if (child.getString("id").equals("minecraft:shcc")) {
                        child.putBoolean("Chest", false);
                    }
                }
                StructureStart copy = StructureStart.loadStaticStart(context, tag, level.getSeed());
                if (copy == null || !copy.isValid()) throw new IllegalStateException("Cannot deserialize structure layout");
                copies.add(copy);
            }
            if (copies.isEmpty()) return false;
            Job job = new Job(level, copies, completion);
            // Even when each structure is within the limit, their union can still exceed it; the
            // exception is caught below and begin returns false.
            if (job.positions.size() > MAX_CHUNKS) throw new IllegalStateException("Structure reset exceeds chunk limit");
            JOBS.put(level.dimension().location(), job);
            LogUtils.getLogger().info("Structure reset started in {}: {} chunks",
                    level.dimension().location(), job.positions.size());
            return true;
        } catch (Exception exception) {
            LogUtils.getLogger().error("Cannot prepare structure reset in {}", level.dimension().location(), exception);
            return false;
        }
    }

    public static void tick() {
        if (JOBS.isEmpty()) return;
        Job job = JOBS.values().iterator().next();
        try {
            // Two minutes are allowed beyond the ticks that loading and placing take; reaching it
            // fails the job even while work remains.
            if (++job.elapsed > 2 * SharedConstants.TICKS_PER_MINUTE + 2 * job.positions.size() / CHUNKS_PER_TICK) throw new IllegalStateException("Structure reset timed out");
            // Every 20 ticks each player in the level sees placed and total chunk counts in the
            // action bar.
            if (job.elapsed % SharedConstants.TICKS_PER_SECOND == 0) {
                for (ServerPlayer player : job.level.players()) {
                    player.displayClientMessage(Component.translatable("tip.cataclysm_dimension.resetting",
                            job.index, job.positions.size()), true);
                }
            }
            for (int i = 0; i < CHUNKS_PER_TICK && job.requested < job.positions.size(); i++) {
                ChunkPos pos = job.positions.get(job.requested++);
                job.level.getChunkSource().addRegionTicket(RESET_TICKET, pos, 2, pos);
                job.level.getChunk(pos.x, pos.z);
            }
            // Placement waits until every chunk has been requested and has its entities loaded, so
            // entities in the area exist before any block changes.
            if (job.requested < job.positions.size() || job.positions.stream()
                    .anyMatch(pos -> !job.level.areEntitiesLoaded(pos.toLong()))) {
                return;
            }
            for (int i = 0; i < CHUNKS_PER_TICK && job.index < job.positions.size(); i++) {
                placeChunk(job, job.positions.get(job.index++));
            }
            // finish runs in the same tick as the last placement; an exception anywhere ends the
            // job with false instead.
            if (job.index == job.positions.size()) finish(job, true);
        } catch (Exception exception) {
            LogUtils.getLogger().error("Structure reset failed in {}", job.level.dimension().location(), exception);
            finish(job, false);
        } finally {
            // Clears placing even if placeChunk threw before its own finally ran.
            placing = null;
        }
    }

    private static void placeChunk(Job job, ChunkPos pos) {
        ServerLevel level = job.level;
        LevelChunk chunk = level.getChunk(pos.x, pos.z);
        placing = job;
        try {
            for (StructureStart start : job.starts) {
                // Only starts whose box overlaps this chunk's columns are placed, each clipped to
                // this chunk over the full build height.
                if (start.getBoundingBox().intersects(pos.getMinBlockX(), pos.getMinBlockZ(),
                        pos.getMaxBlockX(), pos.getMaxBlockZ())) {
                    start.placeInChunk(level, level.structureManager(), level.getChunkSource().getGenerator(),
                            RandomSource.create(level.getSeed() ^ pos.toLong()),
                            new BoundingBox(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ(),
                                    pos.getMaxBlockX(), level.getMaxBuildHeight() - 1, pos.getMaxBlockZ()), pos);
                }
            }
            // Runs the post-processing positions queued through queuePostprocessing during
            // placement.
            chunk.postProcessGeneration();
        } finally {
            // Runs even after a failed placement so each restorer can commit what it gathered
            // before placing is cleared.
            job.entities.forEach(StructureEntityRestorer::commitReplacements);
            placing = null;
        }
        chunk.setUnsaved(true);
        // Sends the whole rebuilt chunk with its light to players already tracking it, since the
        // changes were made outside normal block updates.
        ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                chunk, level.getLightEngine(), null, null);
        for (ServerPlayer viewer : level.getChunkSource().chunkMap.getPlayers(pos, false)) {
            viewer.connection.send(packet);
        }
        for (ServerPlayer player : level.players()) {
            // Players left standing inside new blocks in this chunk are moved up.
            if (player.chunkPosition().equals(pos) && !level.noCollision(player)) rescue(player);
        }
    }

    /**
     * Walks upward from the player's feet and teleports to the first height with a sturdy top face
     * below, no fluid and room for the player's box; if none is found the player stays where they
     * are.
     */
    private static void rescue(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        for (int y = player.blockPosition().getY(); y < level.getMaxBuildHeight() - 2; y++) {
            BlockPos pos = new BlockPos(player.getBlockX(), y, player.getBlockZ());
            if (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                    && level.getBlockState(pos).getFluidState().isEmpty()
                    && level.noCollision(player, player.getBoundingBox().move(0.0D, y - player.getY(), 0.0D))) {
                player.teleportTo(player.getX(), y, player.getZ());
                player.fallDistance = 0.0F;
                return;
            }
        }
    }

    private static void finish(Job job, boolean success) {
        // Only the first requested positions got tickets, so only those are released.
        for (int i = 0; i < job.requested; i++) {
            ChunkPos pos = job.positions.get(i);
            job.level.getChunkSource().removeRegionTicket(RESET_TICKET, pos, 2, pos);
        }
        JOBS.remove(job.level.dimension().location());
        LogUtils.getLogger().info("Structure reset finished in {}: success={}",
                job.level.dimension().location(), success);
        // The job is removed before the callback, so the callback sees the dimension as not busy.
        job.completion.accept(success);
    }

    public static void clear() {
        // Iterates a copy because finish removes each job from JOBS.
        for (Job job : List.copyOf(JOBS.values())) finish(job, false);
        placing = null;
    }

    public static boolean isPlacing() {
        // The thread check keeps calls from threads other than the server thread from seeing the
        // job.
        return placing != null && placing.level.getServer().isSameThread();
    }

    public static BlockPos originalAnchor(TemplateStructurePiece piece) {
        // Looked up by identity; gives the template position recorded before placement, or null
        // when not placing or the piece is not from this job.
        return isPlacing() ? placing.anchors.get(piece) : null;
    }

    /**
     * Returns false unless a job is placing on the server thread and the chunk is a loaded chunk
     * of that job's level; otherwise returns true, recording the position in its section's
     * post-processing list once, and skips recording when the position is outside build height.
     */
    public static boolean queuePostprocessing(ChunkAccess chunk, BlockPos pos) {
        if (!isPlacing() || !(chunk instanceof LevelChunk loaded) || loaded.getLevel() != placing.level) return false;
        if (!chunk.isOutsideBuildHeight(pos)) {
            ShortList list = ChunkAccess.getOrCreateOffsetList(
                    chunk.getPostProcessing(), chunk.getSectionIndex(pos.getY()));
            short packed = ProtoChunk.packOffsetCoordinates(pos);
            if (!list.contains(packed)) list.add(packed);
        }
        return true;
    }

    public static void entityJoin(EntityJoinLevelEvent event) {
        // Only fresh spawns in the job's level are routed, and each goes to the first restorer
        // that contains the entity.
        if (!isPlacing() || event.getLevel() != placing.level || event.loadedFromDisk()) return;
        for (StructureEntityRestorer restorer : placing.entities) {
            if (restorer.contains(event.getEntity())) {
                restorer.onSpawn(event);
                return;
            }
        }
    }

    /**
     * State for one dimension's reset: the copied starts, the ordered chunks to process, and
     * progress counters.
     */
    private static final class Job {
        private final ServerLevel level;
        private final List<StructureStart> starts;
        private final List<ChunkPos> positions;
        private final List<StructureEntityRestorer> entities = new ArrayList<>();
        private final Map<TemplateStructurePiece, BlockPos> anchors = new IdentityHashMap<>();
        private final Consumer<Boolean> completion;
        /**
         * Number of positions already ticketed and loaded; always at least index once placement
         * begins.
         */
        private int requested;
        /**
         * Number of positions already placed; progress shown to players.
         */
        private int index;
        /**
         * Ticks since the job was first ticked, compared with the timeout.
         */
        private int elapsed;

        private Job(ServerLevel level, List<StructureStart> starts, Consumer<Boolean> completion) {
            this.level = level;
            this.starts = starts;
            this.completion = completion;
            Set<ChunkPos> chunks = new LinkedHashSet<>();
            for (StructureStart start : starts) {
                BoundingBox box = start.getBoundingBox();
                // Counted as a long before the limit check; for example, x blocks -20 to 40 span
                // chunks -2 to 2, five chunks.
                long count = (long) ((box.maxX() >> 4) - (box.minX() >> 4) + 1)
                        * ((box.maxZ() >> 4) - (box.minZ() >> 4) + 1);
                if (count > MAX_CHUNKS) throw new IllegalStateException("Structure reset exceeds chunk limit");
                ChunkPos.rangeClosed(new ChunkPos(box.minX() >> 4, box.minZ() >> 4),
                        new ChunkPos(box.maxX() >> 4, box.maxZ() >> 4)).forEach(chunks::add);
                for (StructurePiece piece : start.getPieces()) {
                    if (piece instanceof TemplateStructurePiece template) {
                        // Template positions are copied before placement so originalAnchor can
                        // report them later.
                        anchors.put(template, template.templatePosition().immutable());
                    }
                }
                entities.add(new StructureEntityRestorer(level, start));
            }
            // Chunks keep first-seen order without duplicates, which fixes the load and placement
            // order.
            this.positions = new ArrayList<>(chunks);
        }
    }
}
