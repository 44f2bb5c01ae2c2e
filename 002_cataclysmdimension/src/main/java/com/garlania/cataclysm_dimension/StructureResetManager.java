/*
 * Rebuilds the structures around a point by placing fresh copies of their layouts again, spread
 * over server ticks, with one job per dimension. begin collects the structure starts from the 9 by
 * 9 chunks around the origin. It clones each start through serialization with its one-shot flags
 * cleared and queues a Job keyed by dimension id. tick advances only the oldest job: it requests
 * chunk tickets a few at a time, waits until every chunk passes the readiness check, then places
 * two chunks per tick and calls finish. While placeChunk runs, the static placing field points at
 * the job, so isPlacing, originalAnchor, queuePostprocessing and entityJoin act on that job.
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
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
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public final class StructureResetManager {

    /**
     * Used both for tickets requested per tick and for chunks placed per tick, and it also scales
     * the timeout in tick.
     */
    private static final int CHUNKS_PER_TICK = 2;

    /**
     * Upper bound on chunks in one job, checked per structure in the Job constructor and again in
     * begin for the merged chunk set.
     */
    private static final int MAX_CHUNKS = 4096;

    /**
     * Ticket keyed by chunk position; tick adds it and finish removes it with the same level value
     * and position, so each pair matches.
     */
    private static final TicketType<ChunkPos> RESET_TICKET =

            TicketType.m_9462_("cataclysm_dimension_reset",

                    Comparator.comparingLong(ChunkPos::m_45588_));

    /**
     * Keyed by dimension id; insertion order means tick always serves the oldest job, and having a
     * key here is what isBusy reports.
     */
    private static final Map<ResourceLocation, Job> JOBS = new LinkedHashMap<>();

    /**
     * The job whose chunk is being placed right now, otherwise null; the hooks below do nothing
     * unless it is set.
     */
    private static Job placing;

    private StructureResetManager() {

    }

    /**
     * Stays true from the moment begin queues a job until finish removes it.
     */
    public static boolean isBusy(ResourceLocation dimension) {

        return JOBS.containsKey(dimension);

    }

    /**
     * Returns true only when a job was queued; completion is called later from finish with the
     * outcome, and never when this returns false. Any exception while collecting or copying starts
     * is logged and becomes false.
     */
    public static boolean begin(ServerLevel level, BlockPos origin, Consumer<Boolean> completion) {

        if (isBusy(level.m_46472_().m_135782_())) {

            return false;

        }

        try {

            Set<StructureStart> starts = new LinkedHashSet<>();

            // Shifting out 4 bits turns block coordinates into chunk coordinates with floor
            // rounding, so x = -17 gives chunk -2, not -1.
            int centerX = origin.m_123341_() >> 4;

            int centerZ = origin.m_123343_() >> 4;

            // Offsets -4 to 4 cover 81 chunks; the results go into a set, so a repeated entry is
            // kept once.
            for (int offsetX = -4; offsetX <= 4; offsetX++) {

                for (int offsetZ = -4; offsetZ <= 4; offsetZ++) {

                    level.m_6325_(centerX + offsetX, centerZ + offsetZ);

                    starts.addAll(level.m_215010_().m_220477_(

                            new ChunkPos(centerX + offsetX, centerZ + offsetZ), structure -> true));

                }

            }

            List<StructureStart> copies = new ArrayList<>();

            StructurePieceSerializationContext context =

                    StructurePieceSerializationContext.m_192770_(level);

            for (StructureStart start : starts) {

                // Starts that fail this check are skipped and get no copy.
                if (!start.m_73603_()) {

                    continue;

                }

                // Serialize a copy of the layout and clear the one-shot flags of vanilla pieces
                CompoundTag tag = start.m_192660_(context, start.m_163625_());

                // Type 10 is the NBT compound id, so only compound children are read as pieces.
                for (Tag child : tag.m_128437_("Children", 10)) {

                    CompoundTag piece = (CompoundTag) child;

                    // Only pieces in the minecraft namespace are reset; other pieces keep their
                    // saved flags.
                    if (!piece.m_128461_("id").startsWith("minecraft:")) {

                        continue;

                    }

                    // Each flag is overwritten with false only when the check finds it on the
                    // piece, so no key is added to a piece that lacked it.
                    for (String key : List.of("hasPlacedChest0", "hasPlacedChest1", "hasPlacedChest2",

                            "hasPlacedChest3", "placedMainChest", "placedHiddenChest",

                            "placedTrap1", "placedTrap2", "Mob", "hps", "Witch", "Cat")) {

                        if (piece.m_128441_(key)) {

                            piece.m_128379_(key, false);

                        }

                    }

                    // This single id gets its Chest flag set without the presence check used
                    // above.
                    if (piece.m_128461_("id").equals("minecraft:shcc")) {

                        piece.m_128379_("Chest", false);

                    }

                }

                // A copy is built from the edited tag; a null or failing copy throws into the
                // catch below, so the whole call returns false and queues nothing.
                StructureStart copy = StructureStart.m_226857_(

                        context, tag, level.m_7328_());

                if (copy == null || !copy.m_73603_()) {

                    throw new IllegalStateException("Cannot deserialize structure layout");

                }

                copies.add(copy);

            }

            // No usable start near the origin: no job is made and completion is not called.
            if (copies.isEmpty()) {

                return false;

            }

            Job job = new Job(level, copies, completion);

            // The constructor checked each structure alone, but several structures together can
            // still cover more than 4096 chunks.
            if (job.positions.size() > MAX_CHUNKS) {

                throw new IllegalStateException("Structure reset exceeds chunk limit");

            }

            // Registering is the final step, so any earlier failure leaves isBusy false for this
            // dimension.
            JOBS.put(level.m_46472_().m_135782_(), job);

            LogUtils.getLogger().info("Structure reset started in {}: {} chunks",

                    level.m_46472_().m_135782_(), job.positions.size());

            return true;

        } catch (Exception exception) {

            LogUtils.getLogger().error("Cannot prepare structure reset in {}",

                    level.m_46472_().m_135782_(), exception);

            return false;

        }

    }

    /**
     * Called once per server tick. requested counts chunks given a ticket, index counts chunks
     * placed, and the job ends once index reaches the chunk count.
     */
    public static void tick() {

        if (JOBS.isEmpty()) {

            return;

        }

        // Only the first job in insertion order advances; jobs for other dimensions wait.
        Job job = JOBS.values().iterator().next();

        try {

            // 20 ticks per second, so a job is failed 120 seconds after the ticks that loading
            // and placing take.
            if (++job.elapsed > 20 * 120 + 2 * job.positions.size() / CHUNKS_PER_TICK) {

                // For 100 chunks the limit is 2400 + 2 * 100 / 2 = 2500 ticks before this throws.
                throw new IllegalStateException("Structure reset timed out");

            }

            // Every 20 ticks, each player in the level gets a message with the placed count and
            // the total.
            if (job.elapsed % 20 == 0) {

                for (ServerPlayer player : job.level.m_6907_()) {

                    player.m_5661_(Component.m_237110_(

                            "tip.cataclysm_dimension.resetting",

                            job.index, job.positions.size()), true);

                }

            }

            // Load chunks first, then place only once every chunk is ticking
            for (int count = 0;

                    count < CHUNKS_PER_TICK && job.requested < job.positions.size(); count++) {

                // requested only grows, so each position gets its ticket once, and finish can
                // release exactly the first requested positions.
                ChunkPos pos = job.positions.get(job.requested++);

                job.level.m_7726_().m_8387_(RESET_TICKET, pos, 2, pos);

                job.level.m_6325_(pos.f_45578_, pos.f_45579_);

            }

            // Placement waits until every ticket is requested and every chunk passes the check;
            // elapsed keeps counting toward the timeout meanwhile.
            if (job.requested < job.positions.size() || job.positions.stream().anyMatch(

                    chunkPos -> !job.level.m_143319_(chunkPos.m_45588_()))) {

                return;

            }

            for (int count = 0;

                    count < CHUNKS_PER_TICK && job.index < job.positions.size(); count++) {

                placeChunk(job, job.positions.get(job.index++));

            }

            // The job finishes on the same tick that places its last chunk.
            if (job.index == job.positions.size()) {

                finish(job, true);

            }

        } catch (Exception exception) {

            // Any failure, the timeout included, ends the job unsuccessfully, and finish still
            // releases tickets and calls completion.
            LogUtils.getLogger().error("Structure reset failed in {}",

                    job.level.m_46472_().m_135782_(), exception);

            finish(job, false);

        } finally {

            // Clears placing even if an exception escaped between setting it and placeChunk's own
            // reset.
            placing = null;

        }

    }

    /**
     * Places every copied start whose box overlaps this chunk, limited to the chunk's columns over
     * the full build height, then resends the chunk and moves players caught inside.
     */
    private static void placeChunk(Job job, ChunkPos pos) {

        ServerLevel level = job.level;

        LevelChunk chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);

        // Set before any placement, so post-processing, anchor lookups and entity spawns during
        // these calls go to this job.
        placing = job;

        try {

            for (StructureStart start : job.starts) {

                if (!start.m_73601_().m_71019_(

                        pos.m_45604_(), pos.m_45605_(), pos.m_45608_(), pos.m_45609_())) {

                    continue;

                }

                // Seed is the world seed XOR the packed chunk position, so a given chunk gets the
                // same random sequence on every reset.
                start.m_226850_(level, level.m_215010_(), level.m_7726_().m_8481_(),

                        RandomSource.m_216335_(level.m_7328_() ^ pos.m_45588_()),

                        new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(),

                                pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_()),

                        pos);

            }

            chunk.m_62812_();

        } finally {

            // Runs even when placement throws, so each restorer's commitReplacements is always
            // called for this chunk.
            job.entities.forEach(StructureEntityRestorer::commitReplacements);

            placing = null;

        }

        chunk.m_8092_(true);

        // Resend the rebuilt chunk to everyone watching it
        ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(

                chunk, level.m_5518_(), null, null);

        for (ServerPlayer viewer : level.m_7726_().f_8325_.m_183262_(pos, false)) {

            viewer.f_8906_.m_9829_(packet);

        }

        for (ServerPlayer player : level.m_6907_()) {

            // Only players standing in this chunk whose space check fails are moved.
            if (player.m_146902_().equals(pos) && !level.m_45786_(player)) {

                rescue(player);

            }

        }

    }

    // Moves a player stuck inside the rebuilt blocks up to the first free spot
    private static void rescue(ServerPlayer player) {

        ServerLevel level = player.m_284548_();

        // Scans upward from the player's block and stops two below the top limit; if no height
        // qualifies, the player stays where they are.
        for (int height = player.m_20183_().m_123342_(); height < level.m_151558_() - 2; height++) {

            BlockPos pos = new BlockPos(player.m_146903_(), height, player.m_146907_());

            // All three checks must pass: the block below, the block at the spot, and the player's
            // box shifted up by height minus the current y.
            if (level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)

                    && level.m_8055_(pos).m_60819_().m_76178_()

                    && level.m_45756_(player, player.m_20191_().m_82386_(

                            0, height - player.m_20186_(), 0))) {

                player.m_6021_(player.m_20185_(), height, player.m_20189_());

                player.f_19789_ = 0;

                return;

            }

        }

    }

    /**
     * Releases tickets only for the first requested positions, the only ones that got one. The job
     * is removed before completion runs, so isBusy is already false for this dimension inside the
     * callback.
     */
    private static void finish(Job job, boolean success) {

        for (int index = 0; index < job.requested; index++) {

            ChunkPos pos = job.positions.get(index);

            job.level.m_7726_().m_8438_(RESET_TICKET, pos, 2, pos);

        }

        JOBS.remove(job.level.m_46472_().m_135782_());

        LogUtils.getLogger().info("Structure reset finished in {}: success={}",

                job.level.m_46472_().m_135782_(), success);

        job.completion.accept(success);

    }

    /**
     * Fails every queued job; it iterates a copy because finish removes entries from JOBS.
     */
    public static void clear() {

        for (Job job : List.copyOf(JOBS.values())) {

            finish(job, false);

        }

        placing = null;

    }

    /**
     * True only while placing is set and the check on that level's server passes.
     */
    public static boolean isPlacing() {

        return placing != null && placing.level.m_7654_().m_18695_();

    }

    /**
     * Returns the position recorded for this piece instance when the job was built; null outside
     * placement or for a piece not in the map.
     */
    public static BlockPos originalAnchor(TemplateStructurePiece piece) {

        return isPlacing() ? placing.anchors.get(piece) : null;

    }

    // Records post-processing for loaded chunks during placement, as a proto chunk would
    public static boolean queuePostprocessing(ChunkAccess chunk, BlockPos pos) {

        // Returns false unless a placement is running and the chunk is a loaded chunk of that
        // placement's level.
        if (!isPlacing() || !(chunk instanceof LevelChunk loaded)

                || loaded.m_62953_() != placing.level) {

            return false;

        }

        // When this check on pos is true nothing is recorded, yet the method still returns true.
        if (!chunk.m_151570_(pos)) {

            ShortList entries = ChunkAccess.m_62095_(

                    chunk.m_6720_(), chunk.m_151564_(pos.m_123342_()));

            short packed = ProtoChunk.m_63280_(pos);

            // The contains check keeps a packed position from appearing twice in its section's
            // list.
            if (!entries.contains(packed)) {

                entries.add(packed);

            }

        }

        return true;

    }

    /**
     * Passes new spawns during placement to the first restorer that claims the entity; entities
     * loaded from disk and those in other levels are ignored.
     */
    public static void entityJoin(EntityJoinLevelEvent event) {

        if (!isPlacing() || event.getLevel() != placing.level || event.loadedFromDisk()) {

            return;

        }

        for (StructureEntityRestorer restorer : placing.entities) {

            if (restorer.contains(event.getEntity())) {

                restorer.onSpawn(event);

                break;

            }

        }

    }

    /**
     * Holds one reset: the copied starts, the chunks they cover, one entity restorer per start,
     * template anchors, and the counters that tick uses.
     */
    private static final class Job {

        private final ServerLevel level;

        private final List<StructureStart> starts;

        private final List<ChunkPos> positions;

        private final List<StructureEntityRestorer> entities = new ArrayList<>();

        /**
         * Identity map, so pieces are matched by instance and not by equals.
         */
        private final Map<TemplateStructurePiece, BlockPos> anchors = new IdentityHashMap<>();

        private final Consumer<Boolean> completion;

        /**
         * Number of positions that have been given a ticket.
         */
        private int requested;

        /**
         * Number of positions already placed.
         */
        private int index;

        /**
         * Ticks this job has run, compared against the timeout.
         */
        private int elapsed;

        private Job(ServerLevel level, List<StructureStart> starts, Consumer<Boolean> completion) {

            this.level = level;

            this.starts = starts;

            this.completion = completion;

            Set<ChunkPos> chunks = new LinkedHashSet<>();

            for (StructureStart start : starts) {

                BoundingBox box = start.m_73601_();

                // Chunk span of the box, e.g. x from 0 to 47 gives (47 >> 4) - 0 + 1 = 3 columns.
                // The long cast keeps a very large box from overflowing before the limit check.
                long count = (long) ((box.m_162399_() >> 4) - (box.m_162395_() >> 4) + 1)

                        * ((box.m_162401_() >> 4) - (box.m_162398_() >> 4) + 1);

                if (count > MAX_CHUNKS) {

                    throw new IllegalStateException("Structure reset exceeds chunk limit");

                }

                // Adds every chunk between the box's corner chunks; the shared set merges chunks
                // covered by several starts and keeps first-seen order.
                ChunkPos.m_45599_(new ChunkPos(box.m_162395_() >> 4, box.m_162398_() >> 4),

                        new ChunkPos(box.m_162399_() >> 4, box.m_162401_() >> 4))

                        .forEach(chunks::add);

                for (StructurePiece piece : start.m_73602_()) {

                    if (piece instanceof TemplateStructurePiece template) {

                        // Anchors are captured before any placement, for originalAnchor to return
                        // later.
                        anchors.put(template, template.m_226912_().m_7949_());

                    }

                }

                entities.add(new StructureEntityRestorer(level, start));

            }

            // Tickets and placement both follow this list, in the set's insertion order.
            positions = new ArrayList<>(chunks);

        }

    }

}
