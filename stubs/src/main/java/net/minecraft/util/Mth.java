// Plain stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    private Mth() { }
    /**
     * This is exact, unlike Minecraft's sine, which reads a lookup table.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
}
