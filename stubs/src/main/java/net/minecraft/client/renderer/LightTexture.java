// Plain stand-in for Minecraft's LightTexture.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 in the low half, sky light 15 in the high half. */
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;
}
