// Plain stand-in for Minecraft's StructureTemplate, unrotated.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

public class StructureTemplate {
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final List<StructureEntityInfo> entities = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        this.size = size;
        blocks.clear();
        entities.clear();
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockState state = level.getBlockState(origin.offset(x, y, z));
                    // Air is skipped and block entity data is not captured, while Minecraft keeps
                    // air, so placing this template never clears blocks.
                    if (!state.isAir() && !state.is(toIgnore)) blocks.put(new BlockPos(x, y, z), state);
                }
            }
        }
        if (!withEntities) return;
        for (Entity entity : level.getEntities(null, new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ()))) {
            if (!(entity instanceof Player)) {
                entities.add(new StructureEntityInfo(entity.blockPosition().subtract(origin), entity.getType()));
            }
        }
    }

    /**
     * The settings are ignored, so no rotation or mirror enters the box.
     */
    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
        return new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + size.getX() - 1,
                pos.getY() + size.getY() - 1, pos.getZ() + size.getZ() - 1);
    }

    /**
     * Returns true even for an empty template, where Minecraft returns false.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        BoundingBox box = settings.getBoundingBox();
        blocks.forEach((offset, state) -> {
            if (box == null || box.isInside(pos.offset(offset))) level.setBlock(pos.offset(offset), state, flags);
        });
        if (settings.isIgnoreEntities()) return true;
        for (StructureEntityInfo info : entities) {
            BlockPos at = pos.offset(info.blockPos());
            if (box == null || box.isInside(at)) {
                Entity entity = info.type().create(level.getLevel());
                entity.setPos(at.getX() + 0.5D, at.getY(), at.getZ() + 0.5D);
                level.addFreshEntity(entity);
            }
        }
        return true;
    }

    public record StructureEntityInfo(BlockPos blockPos, EntityType<?> type) { }
}
