/*
 * Loads the mod once as a client would, then gives each test a fresh server holding all eight
 * cataclysm dimensions. The tests check eye travel, the return rift, structure resets and the
 * config screen. Helpers put a structure start into a chunk, start a reset through
 * StructureResetManager.begin and tick until the reset reports its completion flag. Config values,
 * registries and BlockPiece.queued are static and shared, so stop() runs after every test: it
 * stops the server and puts the paths, config file, values and current server back.
 */
package com.garlania.cataclysm_dimension;

import static org.junit.jupiter.api.Assertions.*;

import com.garlania.cataclysm_dimension.client.ReturnRiftRenderer;
import com.garlania.cataclysm_dimension.entity.*;
import com.garlania.cataclysm_dimension.worldgen.CataclysmDimensions;
import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.shorts.ShortList;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.*;

/** The mod loaded once as NeoForge loads it on a client, beside the boss mod's eyes; one server a test. */
class CataclysmDimensionModTest {
    /**
     * Temporary game directory that FMLPaths points at, so the config file is written under it.
     */
    static final Path GAME_DIR;
    static final FMLModContainer MOD;
    /**
     * Has the flame eye's path but another namespace, so using it shows that only the cataclysm
     * namespace picks a dimension.
     */
    private static final Item OTHER_EYE = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("other", "flame_eye"), new Item(new Item.Properties()));
    /**
     * The shared spawn the tests expect. Players arrive here, and without a kept point they return
     * to it in the overworld.
     */
    private static final BlockPos SPAWN = new BlockPos(0, 64, 0);

    static {
        try {
            GAME_DIR = Files.createTempDirectory("cataclysm_dimension");
            // stop() points the paths back here after the failing-save test moves them.
            FMLPaths.loadAbsolutePaths(GAME_DIR);
            // One eye per dimension path under the cataclysm namespace, which is where
            // getEyeItemFor looks.
            CataclysmDimensions.LEVELS.forEach(dimension -> Registry.register(BuiltInRegistries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("cataclysm", dimension.location().getPath()),
                    new Item(new Item.Properties())));
            // Loading for the client side runs the mod constructor once: it registers the entity
            // and the listeners and sets up the client, including the config screen factory.
            MOD = new FMLModContainer(CataclysmDimensionMod.class, Dist.CLIENT);
        } catch (Exception exception) {
            // A static initializer cannot throw a checked exception such as IOException, so
            // failures surface as a class-load error.
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, flame level and
     * completions list.
     */
    private final MinecraftServer server = new MinecraftServer(CataclysmDimensions.LEVELS);
    private final ServerLevel flame = server.getLevel(CataclysmDimensions.LEVELS.get(0));
    private final Item flameEye = CataclysmDimensionMod.getEyeItemFor(flame.dimension());
    /**
     * One entry per finished reset job, in order. The tests expect true for a completed job and
     * false for one the stopping server ended.
     */
    private final List<Boolean> completions = new ArrayList<>();
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * Parent handed to the config screen; Save and Cancel return to it.
     */
    private final Screen modList = new Screen(Component.literal("Mods")) {
    };
    private final Path file = GAME_DIR.resolve("config/cataclysm_dimension.properties");

    @AfterEach
    void stop() throws IOException {
        // Stopping first ends any running reset before the config is touched.
        server.stopServer();
        FMLPaths.loadAbsolutePaths(GAME_DIR);
        Files.deleteIfExists(file);
        // With the file deleted, load() puts the default values back.
        CataclysmDimensionModConfig.load();
        // Clears the remote server set by the low-window test, so the next screen opens as in a
        // local game.
        minecraft.setCurrentServer(null);
    }

    private static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level);
        player.setPos(x, y, z);
        // Puts the player in the level's player list, which useEye reads to tell whether a
        // dimension is empty.
        level.addNewPlayer(player);
        return player;
    }

    /** A main-hand use of the item, as the host offers it to the listeners. */
    private static InteractionResult use(ServerPlayer player, Item item) {
        // A fresh, non-empty stack of exactly this item, which useEye requires.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // The result is PASS when useEye returns without cancelling, and SUCCESS when it moved the
        // player.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))
                .getCancellationResult();
    }

    private static <T> List<T> entities(ServerLevel level, Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The piece's start, held by the chunk at its corner as world generation leaves it. */
    private static StructureStart start(ServerLevel level, StructurePiece piece) {
        // Shifting by 4 turns block coordinates into chunk coordinates: x 0 gives chunk 0, and x
        // 1100 gives chunk 68.
        ChunkPos chunk = new ChunkPos(piece.getBoundingBox().minX() >> 4, piece.getBoundingBox().minZ() >> 4);
        StructureStart start = new StructureStart(null, chunk, 0, new PiecesContainer(List.of(piece)));
        // Without a start held by a chunk, begin finds no structure and refuses, as the first
        // refusal assert shows.
        level.getChunk(chunk.x, chunk.z).setStartForStructure(null, start);
        return start;
    }

    private boolean begin(ServerLevel level) {
        // Resets around SPAWN and appends each completion flag to completions.
        return StructureResetManager.begin(level, SPAWN, completions::add);
    }

    private void tick(int ticks) {
        // Stops early once a completion arrives, so the count is an upper bound.
        for (int i = 0; i < ticks && completions.isEmpty(); i++) server.tickServer(() -> true);
    }

    @Test
    void onTheClientItRegistersItsPartsAndTheServerTickAndStopDriveTheReset() {
        // Loading the mod registered the rift: the holder and the registry hold the same type.
        assertSame(CDEntities.RETURN_RIFT.get(), BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath(CataclysmDimensionMod.MODID, "return_rift")));
        // A box from 0 to 40 covers chunks 0 to 2 on both axes, which is still running after one
        // tick.
        start(flame, new BlockPiece(new BoundingBox(0, 64, 0, 40, 64, 40)));
        assertTrue(begin(flame));
        server.tickServer(() -> true);
        // The running reset holds chunk tickets.
        assertEquals(2, flame.getChunkSource().getTicketCount());
        // Stopping mid-job completes it once with false and releases every ticket.
        server.stopServer();
        assertEquals(List.of(false), completions);
        assertEquals(0, flame.getChunkSource().getTicketCount());
    }

    @Test
    void anEyeTakesThePlayerToItsDimensionWhoseRiftShowsTheEyeAndLeadsBack() {
        // This becomes the kept return point: 10.5, 70, -3.5 in the overworld.
        ServerPlayer player = player(server.overworld(), 10.5D, 70.0D, -3.5D);
        // flame is empty and has no structure start, so begin refuses and useEye spawns the rift
        // at once.
        assertEquals(InteractionResult.SUCCESS, use(player, flameEye));
        assertSame(flame, player.level());
        // Arrival is the spawn plus 0.5 on x and z, which lies inside the SPAWN block.
        assertEquals(SPAWN, player.blockPosition());
        ReturnRiftEntity rift = entities(flame, ReturnRiftEntity.class).get(0);
        ((ReturnRiftRenderer) EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context())
                .get(CDEntities.RETURN_RIFT.get())).render(rift, 0.0F, 0.0F, new PoseStack(), null, 0);
        List<ItemStack> rendered = Minecraft.getInstance().getItemRenderer().rendered;
        // The last stack the renderer drew is the flame eye, so the rift shows its own dimension's
        // eye.
        assertSame(flameEye, rendered.get(rendered.size() - 1).getItem());

        // A main-hand click returns the player to the exact kept point.
        assertEquals(InteractionResult.CONSUME, player.interactOn(rift, InteractionHand.MAIN_HAND));
        assertSame(server.overworld(), player.level());
        assertEquals(List.of(10.5D, 70.0D, -3.5D), List.of(player.getX(), player.getY(), player.getZ()));
        server.tickServer(() -> true);
        // The rift is gone by the next tick.
        assertTrue(rift.isRemoved());
    }

    @Test
    void noOffHandClickDamageEyeInsideOrOtherModsItemMovesAPlayerAndNoKeptPointLeadsToTheSpawn() {
        // This player is in flame without having used an eye, so no return point is kept.
        ServerPlayer player = player(flame, 5.0D, 64.0D, 5.0D);
        // Created but never added to the level; clicks still reach it.
        ReturnRiftEntity rift = CDEntities.RETURN_RIFT.get().create(flame);
        // Off-hand clicks pass and move nobody.
        assertEquals(InteractionResult.PASS, player.interactOn(rift, InteractionHand.OFF_HAND));
        // It takes no damage and is not marked as hurt.
        assertFalse(rift.hurt(new DamageSource(), 10.0F));
        assertFalse(rift.hurtMarked);
        // Inside a cataclysm dimension useEye returns at its first check, even for another
        // dimension's eye.
        assertEquals(InteractionResult.PASS, use(player, CataclysmDimensionMod.getEyeItemFor(CataclysmDimensions.LEVELS.get(1))));
        assertSame(flame, player.level());
        // With no kept point, teleportBack falls back to the overworld's shared spawn, here SPAWN.
        player.interactOn(rift, InteractionHand.MAIN_HAND);
        assertSame(server.overworld(), player.level());
        assertEquals(SPAWN, player.blockPosition());
        // OTHER_EYE fails the item check against every cataclysm eye.
        assertEquals(InteractionResult.PASS, use(player, OTHER_EYE));
        // Neither use reached the void dimension, so it holds no rift.
        assertTrue(entities(server.getLevel(CataclysmDimensions.LEVELS.get(1)), ReturnRiftEntity.class).isEmpty());
    }

    @Test
    void enteringTheEmptyDimensionPlacesItsStructureAfreshThenRaisesTheRift() {
        // A plain template piece at the spawn holds a stone there and an armor stand. Since it was
        // generated, its chest was looted and the stone, with nothing below, dug out.
        flame.setBlock(SPAWN, Blocks.STONE.defaultBlockState(), 3);
        // The older stand, at 1.5, 64, 1.5 inside the template's area.
        ArmorStand old = EntityType.ARMOR_STAND.create(flame);
        old.setPos(1.5D, 64.0D, 1.5D);
        flame.addFreshEntity(old);
        ResourceLocation name = ResourceLocation.fromNamespaceAndPath("test", "plain");
        // Captures a 96 by 3 by 96 region from SPAWN with its entities, so the template holds the
        // stone and the stand.
        server.getStructureManager().getOrCreate(name).fillFromWorld(flame, SPAWN, new BlockPos(96, 3, 96), true, null);
        start(flame, new PlainTemplatePiece(server.getStructureManager(), name, SPAWN));
        // The world now differs from the template: the stone is gone and a chest holds an item.
        flame.setBlock(SPAWN, Blocks.AIR.defaultBlockState(), 3);
        BlockPos chest = SPAWN.offset(PlainTemplatePiece.CHEST);
        flame.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        RandomizableContainerBlockEntity looted = (RandomizableContainerBlockEntity) flame.getBlockEntity(chest);
        looted.setItem(0, new ItemStack(flameEye));

        ServerPlayer player = player(server.overworld(), 0.0D, 64.0D, 0.0D);
        // A nonzero fall distance lets the test see it cleared on arrival.
        player.fallDistance = 3.0F;
        use(player, flameEye);
        // begin accepted this job, so the rift waits for its completion callback.
        assertTrue(entities(flame, ReturnRiftEntity.class).isEmpty());
        // At most 200 ticks, stopping as soon as the rift stands.
        for (int i = 0; i < 200 && entities(flame, ReturnRiftEntity.class).isEmpty(); i++) {
            server.tickServer(() -> true);
        }
        assertEquals(1, entities(flame, ReturnRiftEntity.class).size());
        // The looted chest's contents are gone, and the chest placed again carries the piece's
        // loot table.
        assertTrue(looted.isEmpty());
        assertEquals(PlainTemplatePiece.CHEST_LOOT,
                ((RandomizableContainerBlockEntity) flame.getBlockEntity(chest)).getLootTable());
        assertTrue(flame.getBlockState(SPAWN).is(Blocks.STONE));
        List<ArmorStand> stands = entities(flame, ArmorStand.class);
        assertEquals(1, stands.size());
        // StructureEntityRestorer discarded the old stand for the one the placement spawned, so
        // there is still exactly one.
        assertNotSame(old, stands.get(0));
        assertEquals(0, flame.getChunkSource().getTicketCount());
        // The player arrived where the stone is placed again, and stands on it now.
        assertEquals(65.0D, player.getY());
        // Fall distance from before the trip no longer counts.
        assertEquals(0.0F, player.fallDistance);
        // Reset chunks are resent to the player, and progress shows on the action bar.
        assertTrue(player.connection.sent.stream().anyMatch(ClientboundLevelChunkWithLightPacket.class::isInstance));
        assertTrue(player.connection.sent.stream().anyMatch(packet -> packet instanceof ClientboundSystemChatPacket chat
                && chat.overlay() && chat.content().getString().startsWith("Resetting structures: ")));
    }

    @Test
    void beginRefusesNoStructureTooManyChunksOrABusyDimensionAndALargeJobOutlastsTwoMinutes() {
        // flame has no start yet, so begin refuses.
        assertFalse(begin(flame));
        ServerLevel other = server.getLevel(CataclysmDimensions.LEVELS.get(1));
        // 0 to 1100 spans chunks 0 to 68: 69 × 69 = 4761 chunks, which is refused.
        start(other, new BlockPiece(new BoundingBox(0, 64, 0, 1100, 64, 1100)));
        assertFalse(begin(other));
        // 0 to 1007 spans chunks 0 to 62: 63 × 63 = 3969 chunks, which is accepted.
        start(flame, new BlockPiece(new BoundingBox(0, 64, 0, 1007, 64, 1007)));
        assertTrue(begin(flame));
        // A dimension with a running reset refuses another job, and the first one does not
        // complete.
        assertFalse(begin(flame));
        assertTrue(completions.isEmpty());
        // At 20 ticks a second, 2400 ticks are two minutes, and the job is still running after
        // 2401.
        tick(2401);
        assertTrue(completions.isEmpty());
        // It finishes within 2000 more ticks, reports true and frees its tickets.
        tick(2000);
        assertEquals(List.of(true), completions);
        assertEquals(0, flame.getChunkSource().getTicketCount());
    }

    @Test
    void postProcessingIsQueuedOnceAndOnlyWhileTheResetPlaces() {
        StructureStart start = start(flame, new BlockPiece(new BoundingBox(0, 64, 0, 3, 64, 3)));
        // Placing directly, as world generation does, queues no offsets, so queued reads 0.
        start.placeInChunk(flame, flame.structureManager(), null, null, start.getBoundingBox(), start.getChunkPos());
        assertEquals(0, BlockPiece.queued);
        assertTrue(begin(flame));
        tick(200);
        // During the reset, the piece's two placements of one block queue exactly one
        // post-processing offset.
        assertEquals(1, BlockPiece.queued);
    }

    @Test
    void withResetsOnEntitiesInACataclysmDimensionHaveNoEncodeId() {
        ArmorStand inside = EntityType.ARMOR_STAND.create(flame);
        // With resets on, an entity created in a cataclysm dimension has no encode id.
        assertNull(inside.getEncodeId());
        assertEquals("minecraft:armor_stand", EntityType.ARMOR_STAND.create(server.overworld()).getEncodeId());
        CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER = false;
        // The same entity gets its id once the setting is off, so the check happens at call time,
        // not at creation.
        assertEquals("minecraft:armor_stand", inside.getEncodeId());
    }

    /** Opens the screen from the mod list, as the host does. */
    private Screen open() {
        // Uses the factory that client setup put on the container, with modList as parent, as the
        // mod list does.
        minecraft.setScreen(MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(MOD, modList));
        return minecraft.screen;
    }

    private static Button button(Screen screen, String label) {
        // Picks the first child whose label starts with the text; "Reset" finds the toggle, whose
        // label begins "Reset empty dimensions".
        return screen.children().stream().filter(button -> button.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow();
    }

    @Test
    void saveWritesAndAppliesTheToggleWhichDefaultsThenCancelLeaveAsSaved() throws IOException {
        Screen screen = open();
        // Toggling changes only the screen's copy: the label reads OFF while the static value
        // stays true until Save.
        button(screen, "Reset empty dimensions").onPress();
        assertEquals("Reset empty dimensions: OFF", button(screen, "Reset").getMessage().getString());
        assertTrue(CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER);
        button(screen, "Save").onPress();
        assertSame(modList, minecraft.screen);
        // Save wrote the file, applied the value and returned to the parent.
        assertFalse(CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER);
        String saved = Files.readString(file);
        // Keys are the lower-case setting names.
        assertTrue(saved.contains("reset_dimension_if_no_player=false"));

        screen = open();
        // Defaults also changes only the screen's copy; Cancel then leaves without writing, so the
        // file is unchanged.
        button(screen, "Defaults").onPress();
        assertEquals("Reset empty dimensions: ON", button(screen, "Reset").getMessage().getString());
        button(screen, "Cancel").onPress();
        assertSame(modList, minecraft.screen);
        assertEquals(saved, Files.readString(file));
        // What was saved is what the next start reads.
        CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER = true;
        CataclysmDimensionModConfig.load();
        // load reads back the false that was saved.
        assertFalse(CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER);
    }

    @Test
    void aSaveThatCannotWriteKeepsTheScreenOpenAndSaysSoInRed() throws IOException {
        // The game directory is now a regular file, so creating the config folder under it fails
        // and save returns false.
        FMLPaths.loadAbsolutePaths(Files.createTempFile("not_a_folder", ""));
        Screen screen = open();
        button(screen, "Save").onPress();
        // A failed save keeps the screen open.
        assertSame(screen, minecraft.screen);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        assertEquals(0xff5555, graphics.drawn.get("The config file could not be written."));
    }

    @Test
    void onARemoteServerInALowWindowOnlyCancelCanBePressed() {
        minecraft.setCurrentServer(new ServerData("remote", "localhost", ServerData.Type.OTHER));
        Screen screen = open();
        // A 427 by 100 window, which fits a single page.
        screen.init(minecraft, 427, 100);
        assertEquals("Page 1/1", button(screen, "Page").getMessage().getString());
        assertFalse(button(screen, "<").active);
        assertFalse(button(screen, ">").active);
        assertFalse(button(screen, "Reset").active);
        assertFalse(button(screen, "Defaults").active);
        assertFalse(button(screen, "Save").active);
        assertTrue(button(screen, "Cancel").active);
    }

    /** A piece of any size that places a stone at its corner twice and counts the queued offsets. */
    static final class BlockPiece extends StructurePiece {
        /**
         * Registered with the tag-reading constructor, so saved pieces can be read back.
         */
        static final StructurePieceType TYPE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                ResourceLocation.fromNamespaceAndPath("test", "block"), BlockPiece::new);
        /**
         * Static and shared across tests. It is -1 until postProcess first runs, then holds the
         * count of queued offsets in the corner's section.
         */
        static int queued = -1;

        BlockPiece(BoundingBox box) {
            super(TYPE, box);
        }

        private BlockPiece(StructurePieceSerializationContext context, CompoundTag tag) {
            super(TYPE, tag);
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
            BlockPos corner = getWorldPos(0, 0, 0);
            // postProcess gets one chunk's box at a time; only the chunk holding the corner places
            // and counts.
            if (!box.isInside(corner)) return;
            placeBlock(level, Blocks.STONE.defaultBlockState(), 0, 0, 0, box);
            // Placing the same block a second time checks that its offset is queued only once.
            placeBlock(level, Blocks.STONE.defaultBlockState(), 0, 0, 0, box);
            // The section index of the corner's Y picks that section's list of queued offsets.
            ShortList offsets = level.getChunk(corner).getPostProcessing()[level.getSectionIndex(corner.getY())];
            // A missing list means nothing was queued.
            queued = offsets == null ? 0 : offsets.size();
        }
    }
}
