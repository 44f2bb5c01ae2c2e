// Plain stand-in for Minecraft's ProtoChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;

public class ProtoChunk {
    public static short packOffsetCoordinates(BlockPos pos) {
        return (short) (pos.getX() & 15 | (pos.getY() & 15) << 4 | (pos.getZ() & 15) << 8);
    }
}
