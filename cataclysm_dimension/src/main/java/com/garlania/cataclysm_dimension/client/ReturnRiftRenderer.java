/*
 * Draws the return rift entity as its display item floating above its position, bobbing and
 * spinning with age at full brightness. After that the base entity renderer draws its own part.
 */
package com.garlania.cataclysm_dimension.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garlania.cataclysm_dimension.entity.ReturnRiftEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

public class ReturnRiftRenderer extends EntityRenderer<ReturnRiftEntity> {

    public ReturnRiftRenderer(EntityRendererProvider.Context context) {

        super(context);

    }

    @Override

    public void render(ReturnRiftEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

        // Tick count plus the partial tick keeps motion smooth between ticks.
        float age = entity.tickCount + partialTicks;

        poseStack.pushPose();

        // Bobbing, spinning item rendered at full brightness
        poseStack.translate(0.0F, 0.55F + Mth.sin(age * 0.08F) * 0.1F, 0.0F);

        // At 1.5 degrees per tick, one full turn takes 240 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 1.5F));

        poseStack.scale(1.6F, 1.6F, 1.6F);

        // Full-bright light replaces packedLight, so the item does not darken in shadow; the
        // entity id is passed as the render seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(entity.getDisplayItem(), ItemDisplayContext.GROUND, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());

        // The pose is popped before the base render so that draw uses the untransformed pose.
        poseStack.popPose();

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

    }

    @Override

    public ResourceLocation getTextureLocation(ReturnRiftEntity entity) {

        // Only required by the base class; the item above is drawn by the item renderer.
        return InventoryMenu.BLOCK_ATLAS;

    }

}
