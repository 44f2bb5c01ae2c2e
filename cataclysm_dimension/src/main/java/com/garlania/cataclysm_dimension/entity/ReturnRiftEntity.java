/*
 * A damage-proof rift entity that sends a player back through CataclysmDimensionMod.teleportBack
 * when they use it with the main hand. On the server it discards itself once its level holds no
 * players. On the client it only spawns particles each tick. Its display item is computed lazily
 * from the dimension it is in.
 */
package com.garlania.cataclysm_dimension.entity;

import com.garlania.cataclysm_dimension.CataclysmDimensionMod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 返回裂隙:主手交互时通过 {@link CataclysmDimensionMod#teleportBack} 传送玩家返回
 * <p>
 * 所在维度没有玩家时自行移除,客户端显示传送门粒子
 */
public class ReturnRiftEntity extends Entity {

    /**
     * Starts empty and is filled on the first call to getDisplayItem. It is never saved, so it is
     * rebuilt after a reload.
     */
    private ItemStack displayItem = ItemStack.EMPTY;

    public ReturnRiftEntity(EntityType<? extends ReturnRiftEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is read or written here, so a rift carries no state of its own across saves.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            // Only the server checks this. An empty player list discards the rift, and the return
            // skips the rest of the tick.
            if (this.level().players().isEmpty()) {
                this.discard();
                return;
            }
        }
        if (this.level().isClientSide) {
            // Each client tick adds two reverse-portal particles, scattered within ±0.6 on each
            // axis around a point 0.6 above the entity, drifting upward at up to 0.03.
            for (int i = 0; i < 2; ++i) {
                level().addParticle(ParticleTypes.REVERSE_PORTAL,
                        this.getX() + (random.nextDouble() - 0.5) * 1.2,
                        this.getY() + 0.6 + (random.nextDouble() - 0.5) * 1.2,
                        this.getZ() + (random.nextDouble() - 0.5) * 1.2,
                        (random.nextDouble() - 0.5) * 0.02,
                        random.nextDouble() * 0.03,
                        (random.nextDouble() - 0.5) * 0.02);
            }
            // About one tick in ten also adds an end-rod particle in a tighter ±0.4 spread, rising
            // at 0.02.
            if (random.nextInt(10) == 0) {
                level().addParticle(ParticleTypes.END_ROD,
                        this.getX() + (random.nextDouble() - 0.5) * 0.8,
                        this.getY() + 0.6 + (random.nextDouble() - 0.5) * 0.8,
                        this.getZ() + (random.nextDouble() - 0.5) * 0.8,
                        0.0, 0.02, 0.0);
            }
        }
    }

    @Override
    public boolean isPickable() {
        // Being pickable lets the player target the rift, which is what makes interact reachable.
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only the main hand acts; the off-hand call passes, so one use is handled once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client reports success without teleporting; the move itself happens on the server.
        if (this.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            CataclysmDimensionMod.teleportBack(serverPlayer);
        }
        // CONSUME is returned on the server even when the player is not a ServerPlayer and no
        // teleport took place.
        return InteractionResult.CONSUME;
    }

    public ItemStack getDisplayItem() {
        // The stack is built from the eye item for this level's dimension and then cached. If that
        // item gives an empty stack, the lookup repeats on every call.
        if (displayItem.isEmpty()) {
            displayItem = new ItemStack(CataclysmDimensionMod.getEyeItemFor(level().dimension()));
        }
        return displayItem;
    }
}
