package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import standin.Trace;

/**
 * Stand-in of the Minecraft class LivingEntity (not the real code): an entity with health, mob
 * effects and movement. Each tick it ticks its effects, then moves by its delta movement (no
 * gravity, friction or collision).
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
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
        tickEffects();
        if (m_20184_().m_82556_() > 0.0) {
            m_146884_(m_20182_().m_82549_(m_20184_()));
        }
    }

    private void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(effects.values())) {
            if (effects.get(instance.effect()) != instance) {
                continue;
            }
            if (!instance.tick(this)) {
                effects.remove(instance.effect());
                Trace.event("effect", instance.effect() + " expired on " + this);
            }
        }
    }

    // --- effects ---------------------------------------------------------------------------

    /** Adds the effect; an effect already present is replaced only by a stronger or longer one. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.effect());
        if (old != null && (instance.amplifier() < old.amplifier()
                || (instance.amplifier() == old.amplifier() && instance.duration() <= old.duration()))) {
            return false;
        }
        effects.put(instance.effect(), instance);
        Trace.event("effect", instance.effect() + " on " + this + " for " + instance.duration() + " ticks, amplifier " + instance.amplifier());
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) {
            return false;
        }
        Trace.event("effect", effect + " removed from " + this);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }


    // --- health ----------------------------------------------------------------------------


    public void setHealth(float health) {
        // Max health is fixed at 20 here, where the real entity clamps to its max health
        // attribute.
        this.health = Math.max(0.0F, Math.min(20.0F, health));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Posts LivingDamageEvent; unless it is cancelled, the (possibly changed) amount is taken from health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        // Only LivingDamageEvent is posted, with no armor, absorption or invulnerability ticks;
        // the real path posts LivingAttackEvent and LivingHurtEvent first.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        setHealth(health - event.getAmount());
        Trace.event("entity", this + " hurt by " + source + " for " + event.getAmount() + ", health " + health);
        if (health <= 0.0F) {
            Trace.event("entity", this + " died");
            // Removed at once here; a real living entity plays its death animation and is removed
            // about 20 ticks later.
            if (!(this instanceof net.minecraft.world.entity.player.Player)) {
                m_142687_(RemovalReason.KILLED);
            }
        }
        return true;
    }
}
