// Plain stand-in for Minecraft's StructureTemplateManager.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    /**
     * Never loads from files, unlike Minecraft.
     */
    public StructureTemplate getOrCreate(ResourceLocation location) {
        return templates.computeIfAbsent(location, name -> new StructureTemplate());
    }
}
