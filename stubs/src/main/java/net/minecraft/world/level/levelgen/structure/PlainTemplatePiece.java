// Plain stand-in for the host's terrain-following template pieces that hold a loot chest.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.*;
import net.minecraft.world.level.storage.loot.LootTable;

public class PlainTemplatePiece extends TemplateStructurePiece {
    public static final StructurePieceType TYPE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
            ResourceLocation.withDefaultNamespace("plain_template"), PlainTemplatePiece::new);
    public static final ResourceKey<LootTable> CHEST_LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.withDefaultNamespace("chests/plain_template"));
    /** Where the chest stands, from the template's position. */
    public static final BlockPos CHEST = new BlockPos(2, 0, 2);

    public PlainTemplatePiece(StructureTemplateManager manager, ResourceLocation location, BlockPos templatePosition) {
        super(TYPE, manager, location, settings(), templatePosition);
    }

    private PlainTemplatePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(TYPE, tag, context.structureTemplateManager(), location -> settings());
    }

    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings().setIgnoreEntities(true);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // Like the host's shipwrecks and igloos, it first moves down onto the ground below it.
        while (templatePosition.getY() > level.getMinBuildHeight() && level.getBlockState(templatePosition.below()).isAir()) {
            templatePosition = templatePosition.below();
        }
        super.postProcess(level, structureManager, generator, random, box, chunkPos, pivot);
        createChest(level, box, random, templatePosition.offset(CHEST), CHEST_LOOT, null);
    }
}
