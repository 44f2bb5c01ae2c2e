// Plain stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos offset(int x, int y, int z) { return new BlockPos(getX() + x, getY() + y, getZ() + z); }
    public BlockPos offset(Vec3i by) { return offset(by.getX(), by.getY(), by.getZ()); }
    public BlockPos subtract(Vec3i by) { return offset(-by.getX(), -by.getY(), -by.getZ()); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos immutable() { return this; }

    /**
     * This MutableBlockPos has no setters, unlike Minecraft's, so its coordinates stay fixed.
     */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        @Override
        public BlockPos immutable() { return new BlockPos(getX(), getY(), getZ()); }
    }
}
