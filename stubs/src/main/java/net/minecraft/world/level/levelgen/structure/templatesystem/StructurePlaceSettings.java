// Plain stand-in for Minecraft's StructurePlaceSettings.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Rotation, mirror and processors are absent here, unlike Minecraft.
 */
public class StructurePlaceSettings {
    private boolean ignoreEntities;
    private BoundingBox boundingBox;

    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public boolean isIgnoreEntities() { return ignoreEntities; }

    public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public BoundingBox getBoundingBox() { return boundingBox; }
}
