package com.garlania.cataclysm_dimension;

import com.garlania.cataclysm_dimension.client.CataclysmDimensionClient;
import com.garlania.cataclysm_dimension.entity.CDEntities;
import com.garlania.cataclysm_dimension.entity.ReturnRiftEntity;
import com.garlania.cataclysm_dimension.worldgen.CataclysmDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Takes players into an eye's dimension and back, resetting the structures of an empty one. */
@Mod(CataclysmDimensionMod.MODID)
public final class CataclysmDimensionMod {
    /**
     * Namespace for the config file name, the persistent-data key, the translation keys and the
     * entity registry.
     */
    public static final String MODID = "cataclysm_dimension";
    /** Persistent-data key of the point a player left for a cataclysm dimension. */
    private static final String RETURN_POINT = MODID + ":return_point";

    /**
     * The config is loaded during construction, so the reset flag holds its saved value before any
     * tick or eye use reads it.
     */
    public CataclysmDimensionMod(IEventBus modBus, ModContainer container, Dist dist) {
        CDEntities.ENTITY_TYPES.register(modBus);
        CataclysmDimensionModConfig.load();
        // Post runs after the tick's own work; each call advances at most the oldest reset job.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> StructureResetManager.tick());
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, StructureResetManager::entityJoin);
        // Stopping the server fails every pending job, which releases its chunk tickets and runs
        // its completion with false.
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> StructureResetManager.clear());
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickItem.class, CataclysmDimensionMod::useEye);
        if (dist.isClient()) {
            CataclysmDimensionClient.init(container, modBus);
        }
    }

    /** The eye item of the boss mod whose name is the dimension's path. */
    public static Item getEyeItemFor(ResourceKey<Level> dimension) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cataclysm", dimension.location().getPath()));
    }

    /**
     * An eye used outside the cataclysm dimensions takes the player to its dimension's spawn and
     * keeps where they left. Entering an empty dimension resets its structures first when the
     * config says so; the return rift stands at the arrival point once that is done.
     */
    private static void useEye(PlayerInteractEvent.RightClickItem event) {
        // Client-side events, empty hands and uses inside a cataclysm dimension are ignored, so
        // such uses fall through to the item's normal behaviour.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getItemStack().isEmpty()
                || CataclysmDimensions.LEVELS.contains(player.level().dimension())) {
            return;
        }
        for (ResourceKey<Level> dimension : CataclysmDimensions.LEVELS) {
            ServerLevel target = player.server.getLevel(dimension);
            // Dimensions not loaded on this server are skipped, and the first dimension whose eye
            // matches the held stack is the one used.
            if (target == null || !event.getItemStack().is(getEyeItemFor(dimension))) continue;
            // The point is overwritten on every entry, so only the latest departure from outside
            // the cataclysm dimensions is kept.
            CompoundTag back = new CompoundTag();
            back.putString("Dimension", player.level().dimension().location().toString());
            back.putDouble("X", player.getX());
            back.putDouble("Y", player.getY());
            back.putDouble("Z", player.getZ());
            player.getPersistentData().put(RETURN_POINT, back);
            // Read before the teleport, because afterwards the target would contain this player.
            boolean empty = target.players().isEmpty();
            BlockPos arrival = target.getSharedSpawnPos();
            // Adding 0.5 to x and z centres the player on the spawn block.
            player.teleportTo(target, arrival.getX() + 0.5D, arrival.getY(), arrival.getZ() + 0.5D,
                    player.getYRot(), player.getXRot());
            // An occupied dimension already has its rift, and its structures stay as they are.
            if (empty && !(CataclysmDimensionModConfig.RESET_DIMENSION_IF_NO_PLAYER
                    && StructureResetManager.begin(target, arrival, done -> spawnRift(target, arrival)))) {
                // Reached when the reset is off or begin returned false; after a true begin the
                // completion spawns the rift later, whether the job succeeded or failed.
                spawnRift(target, arrival);
            }
            // Cancelling stops the eye's own use from also running.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
    }

    private static void spawnRift(ServerLevel level, BlockPos pos) {
        ReturnRiftEntity rift = CDEntities.RETURN_RIFT.get().create(level);
        // Placed at the block centre, the same spot the player arrived on.
        rift.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        level.addFreshEntity(rift);
    }

    /** Takes the player back to the point kept on entry, or to the overworld's spawn, and forgets it. */
    public static void teleportBack(ServerPlayer player) {
        // With no saved point this is a tag without Dimension, which leads to the overworld spawn
        // below.
        CompoundTag back = player.getPersistentData().getCompound(RETURN_POINT);
        // Removed before teleporting, so a second rift use without a new entry goes to the
        // overworld spawn.
        player.getPersistentData().remove(RETURN_POINT);
        ServerLevel level = back.contains("Dimension") ? player.server.getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(back.getString("Dimension")))) : null;
        // Also taken when the saved dimension is not loaded on this server.
        if (level == null) {
            level = player.server.overworld();
            BlockPos spawn = level.getSharedSpawnPos();
            player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, player.getYRot(), player.getXRot());
            return;
        }
        player.teleportTo(level, back.getDouble("X"), back.getDouble("Y"), back.getDouble("Z"), player.getYRot(), player.getXRot());
    }
}
