package com.garlania.cataclysm_dimension.entity;

import com.garlania.cataclysm_dimension.CataclysmDimensionMod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * 返回裂隙:主手交互时通过 {@link CataclysmDimensionMod#teleportBack} 传送玩家返回
 * <p>
 * 所在维度没有玩家时自行移除,客户端显示传送门粒子
 */
public class ReturnRiftEntity extends Entity {

    /**
     * Empty until first read; getDisplayItem fills it lazily from the current dimension, so
     * nothing about it is saved or synced.
     */
    private ItemStack displayItem = ItemStack.f_41583_;

    public ReturnRiftEntity(EntityType<? extends ReturnRiftEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server removes the rift; once no player is left in its dimension it is
        // discarded, and the client learns of it through the normal entity removal.
        if (!this.m_9236_().f_46443_) {
            if (this.m_9236_().m_6907_().isEmpty()) {
                this.m_146870_();
                return;
            }
        }
        // Particles are client-only. Two portal particles per tick scatter within ±0.6 blocks of a
        // point 0.6 above the feet.
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 2; ++i) {
                m_9236_().m_7106_(ParticleTypes.f_123789_,
                        this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                        this.m_20186_() + 0.6 + (f_19796_.m_188500_() - 0.5) * 1.2,
                        this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                        (f_19796_.m_188500_() - 0.5) * 0.02,
                        f_19796_.m_188500_() * 0.03,
                        (f_19796_.m_188500_() - 0.5) * 0.02);
            }
            // A 1-in-10 roll, so on average one extra particle every ten ticks, spread tighter at
            // ±0.4 and drifting straight up.
            if (f_19796_.m_188503_(10) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                        this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.8,
                        this.m_20186_() + 0.6 + (f_19796_.m_188500_() - 0.5) * 0.8,
                        this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.8,
                        0.0, 0.02, 0.0);
            }
        }
    }

    @Override
    public boolean m_6087_() {
        // Must return true or the player cannot target the rift, and interact is never called.
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignores every damage source, so the rift cannot be destroyed by hitting it.
        return false;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Off-hand calls pass, so one click teleports once rather than once per hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client only reports success for the arm swing; the teleport happens on the server.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            CataclysmDimensionMod.teleportBack(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The rift has custom spawn data, so Forge's spawning packet is needed for clients to
        // create it.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public ItemStack getDisplayItem() {
        if (displayItem.m_41619_()) {
            displayItem = new ItemStack(CataclysmDimensionMod.getEyeItemFor(m_9236_().m_46472_()));
        }
        return displayItem;
    }
}
