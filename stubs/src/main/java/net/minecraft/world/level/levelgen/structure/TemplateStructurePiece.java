// Plain stand-in for Minecraft's TemplateStructurePiece.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.*;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    protected TemplateStructurePiece(StructurePieceType type, StructureTemplateManager manager, ResourceLocation location,
                                     StructurePlaceSettings placeSettings, BlockPos templatePosition) {
        super(type, manager.getOrCreate(location).getBoundingBox(placeSettings, templatePosition));
        this.templateName = location.toString();
        this.template = manager.getOrCreate(location);
        this.placeSettings = placeSettings;
        this.templatePosition = templatePosition;
    }

    protected TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                     Function<ResourceLocation, StructurePlaceSettings> settingsFactory) {
        super(type, tag);
        this.templateName = tag.getString("Template");
        this.template = manager.getOrCreate(ResourceLocation.parse(templateName));
        this.placeSettings = settingsFactory.apply(ResourceLocation.parse(templateName));
        this.templatePosition = new BlockPos(tag.getInt("TPX"), tag.getInt("TPY"), tag.getInt("TPZ"));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        tag.putString("Template", templateName);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // Unlike Minecraft, the stored bounding box is not recomputed from templatePosition here,
        // and no data markers are handled after placing.
        placeSettings.setBoundingBox(box);
        template.placeInWorld(level, templatePosition, pivot, placeSettings, random, 2);
    }

    public BlockPos templatePosition() { return templatePosition; }
}
