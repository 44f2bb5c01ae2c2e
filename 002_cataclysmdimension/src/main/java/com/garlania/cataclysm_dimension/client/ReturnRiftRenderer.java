package com.garlania.cataclysm_dimension.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garlania.cataclysm_dimension.entity.ReturnRiftEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws the rift as its display item floating and spinning, plus the default entity rendering.
 */
public class ReturnRiftRenderer extends EntityRenderer<ReturnRiftEntity> {

    public ReturnRiftRenderer(EntityRendererProvider.Context context) {

        super(context);

    }

    @Override

    public void m_7392_(ReturnRiftEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

        // Partial ticks smooth the animation between game ticks.
        float age = entity.f_19797_ + partialTicks;

        poseStack.m_85836_();

        // Bobbing, spinning item rendered at full brightness
        poseStack.m_252880_(0.0F, 0.55F + Mth.m_14031_(age * 0.08F) * 0.1F, 0.0F);

        // 1.5 degrees per tick, one full turn every 240 ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 1.5F));

        poseStack.m_85841_(1.6F, 1.6F, 1.6F);

        Minecraft.m_91087_().m_91291_().m_269128_(entity.getDisplayItem(), ItemDisplayContext.GROUND, 15728880, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

    }

    @Override

    public ResourceLocation m_5478_(ReturnRiftEntity entity) {

        // Block atlas location returned as the texture; the item renderer draws the display item.
        return InventoryMenu.f_39692_;

    }

}
