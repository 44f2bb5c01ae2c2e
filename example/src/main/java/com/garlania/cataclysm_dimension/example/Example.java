/*
 * Runs one visit from start to end and prints what happens. It loads the mod as a client would,
 * builds a server and turns an area near the flame dimension's spawn into a structure whose chest
 * was since looted. A player then uses the flame eye, the server ticks until the reset ends and
 * the rift stands, and clicking the rift sends the player back. Last, it opens the config screen,
 * presses two of its buttons and prints the saved file. Entity ids printed before and after the
 * reset show which entities were replaced.
 */
package com.garlania.cataclysm_dimension.example;

import com.garlania.cataclysm_dimension.CataclysmDimensionMod;
import com.garlania.cataclysm_dimension.entity.ReturnRiftEntity;
import com.garlania.cataclysm_dimension.worldgen.CataclysmDimensions;

import java.nio.file.*;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Plays the host's part on the stand-in: loads the mod as on a client, then a player's visit. */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("cataclysm_dimension");
        // The config file is written under this temporary directory.
        FMLPaths.loadAbsolutePaths(gameDir);
        // Eyes under the cataclysm namespace, named by each dimension's path, as getEyeItemFor
        // looks them up.
        CataclysmDimensions.LEVELS.forEach(dimension -> Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("cataclysm", dimension.location().getPath()),
                new Item(new Item.Properties())));
        // Loading runs the mod constructor: it registers the entity, loads the config, adds the
        // listeners and sets up the client.
        FMLModContainer mod = new FMLModContainer(CataclysmDimensionMod.class, Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(CataclysmDimensions.LEVELS);
        ServerLevel flame = server.getLevel(CataclysmDimensions.LEVELS.get(0));

        // A camp by the flame dimension's spawn: a template with a stone and an armor stand, and
        // a chest that a player has looted.
        BlockPos camp = new BlockPos(4, 64, 4);
        BlockPos chest = camp.offset(PlainTemplatePiece.CHEST);
        flame.setBlock(camp, Blocks.STONE.defaultBlockState(), 3);
        flame.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // The stand at 5.5, 64, 5.5 lies one block in from the camp, inside the template's area.
        ArmorStand stand = EntityType.ARMOR_STAND.create(flame);
        stand.setPos(5.5D, 64.0D, 5.5D);
        flame.addFreshEntity(stand);
        ResourceLocation name = ResourceLocation.fromNamespaceAndPath("example", "camp");
        // Captures a 64 by 3 by 64 region from the camp with its entities.
        server.getStructureManager().getOrCreate(name).fillFromWorld(flame, camp, new BlockPos(64, 3, 64), true, Blocks.CHEST);
        // The start is held by the camp's chunk, which is where a reset finds it.
        flame.getChunk(camp).setStartForStructure(null, new StructureStart(null, new ChunkPos(camp), 0,
                new PiecesContainer(List.of(new PlainTemplatePiece(server.getStructureManager(), name, camp)))));
        // Ids printed now are compared with those after the reset.
        print("Camp:", flame, chest);

        ServerPlayer player = new ServerPlayer(server, server.overworld());
        // The point kept on entry, and where the rift returns the player.
        player.setPos(12.5D, 70.0D, -7.5D);
        server.overworld().addNewPlayer(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CataclysmDimensionMod.getEyeItemFor(flame.dimension())));
        // useEye keeps the point, moves the player and, since flame is empty, starts the reset.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        System.out.println("Flame eye used: the player is in " + player.level().dimension().location());
        // The rift appears only when the reset's callback runs, or at once if begin refused.
        while (flame.getAllEntities().stream().noneMatch(ReturnRiftEntity.class::isInstance)) {
            server.tickServer(() -> true);
        }
        // Counts the chunk packets resent and lists the action-bar texts.
        System.out.println("Sent to the player: " + player.connection.sent.stream()
                .filter(ClientboundLevelChunkWithLightPacket.class::isInstance).count() + " chunks, action bar "
                + player.connection.sent.stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(message -> ((ClientboundSystemChatPacket) message).content().getString()).toList());
        print("Reset done:", flame, chest);
        for (var entity : flame.getAllEntities()) {
            if (entity instanceof ReturnRiftEntity rift) {
                // A main-hand click on the rift returns the player to 12.5, 70, -7.5.
                System.out.println("The rift shows " + BuiltInRegistries.ITEM.getKey(rift.getDisplayItem().getItem())
                        + "; clicked: " + player.interactOn(rift, InteractionHand.MAIN_HAND) + "; the player is in "
                        + player.level().dimension().location() + " at " + player.blockPosition());
            }
        }

        Minecraft minecraft = Minecraft.getInstance();
        // A null parent, as no mod list is open.
        minecraft.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        List<Button> buttons = minecraft.screen.children();
        // The printed labels show the change the first child made.
        buttons.get(0).onPress();
        System.out.println("Config screen, setting pressed: " + buttons.stream().map(Button::getMessage).toList());
        buttons.get(5).onPress();
        // Files.readString throws if no save has written the file.
        System.out.println("Saved: " + Files.readString(gameDir.resolve("config/cataclysm_dimension.properties")));
    }

    private static void print(String when, ServerLevel level, BlockPos chest) {
        // Each entity shows as its class name and id, so a replaced entity appears with a new id.
        System.out.println(when + " chest loot table " + ((RandomizableContainerBlockEntity) level.getBlockEntity(chest))
                .getLootTable() + "; entities " + level.getAllEntities().stream().map(entity -> entity.getClass().getSimpleName() + "#" + entity.getId()).toList());
    }
}
