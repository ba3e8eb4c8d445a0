package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in of the Minecraft class MobEffect (not the real code): a kind of effect. While an effect
 * lasts, m_6742_ runs on each tick for which m_6584_ is true.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public boolean m_6584_(int duration, int amplifier) {
        // Always false here, while the real base method is true on some ticks for several vanilla
        // effects.
        return false;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return key != null ? key.toString() : getClass().getSimpleName();
    }
}
