package com.garlania.cataclysm_dimension;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps a re-placed structure from doubling its entities: each entity its placement spawns
 * replaces one older entity of the same type inside the structure.
 */
final class StructureEntityRestorer {
    private final ServerLevel level;
    private final BoundingBox box;
    /**
     * Identity-based, so an old entity is marked at most once and each spawn replaces at most one
     * entity.
     */
    private final Set<Entity> replaced = Collections.newSetFromMap(new IdentityHashMap<>());

    StructureEntityRestorer(ServerLevel level, StructureStart start) {
        this.level = level;
        this.box = start.getBoundingBox();
    }

    boolean contains(Entity entity) {
        // Tests the entity's block position against the structure's full box, height included.
        return box.isInside(entity.blockPosition());
    }

    /** Marks one older entity of the spawned one's type, not marked yet, to be replaced. */
    void onSpawn(EntityJoinLevelEvent event) {
        Entity spawned = event.getEntity();
        // Scans every entity in the level on each spawn. The first unmarked match in iteration
        // order is taken; if none exists, nothing is marked and the spawn is simply added.
        for (Entity old : level.getAllEntities()) {
            if (old != spawned && old.getType() == spawned.getType() && contains(old) && replaced.add(old)) {
                return;
            }
        }
    }

    /** Discards the marked entities, so the fresh ones stand in their place. */
    void commitReplacements() {
        // Runs after each chunk's placement, so old and new entities coexist only during that
        // placement.
        replaced.forEach(Entity::discard);
        replaced.clear();
    }
}
