// Plain stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import java.util.stream.*;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }
    public long toLong() { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static int getX(long packed) { return (int) packed; }
    public static int getZ(long packed) { return (int) (packed >>> 32); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return (x << 4) + 15; }
    public int getMaxBlockZ() { return (z << 4) + 15; }

    /**
     * Gives nothing when a coordinate of from exceeds to, while Minecraft's walks such ranges
     * backwards.
     */
    public static Stream<ChunkPos> rangeClosed(ChunkPos from, ChunkPos to) {
        return IntStream.rangeClosed(from.x, to.x).boxed()
                .flatMap(x -> IntStream.rangeClosed(from.z, to.z).mapToObj(z -> new ChunkPos(x, z)));
    }

    @Override
    public boolean equals(Object other) { return other instanceof ChunkPos pos && pos.x == x && pos.z == z; }
    @Override
    public int hashCode() { return Long.hashCode(toLong()); }
}
