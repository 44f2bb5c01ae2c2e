// Plain stand-in for Mojang's PoseStack.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/**
 * All methods are empty here, unlike Minecraft's, where they change the stack of pose matrices.
 */
public class PoseStack {
    public void pushPose() { }
    public void popPose() { }
    public void translate(float x, float y, float z) { }
    public void mulPose(Quaternionf rotation) { }
    public void scale(float x, float y, float z) { }
}
