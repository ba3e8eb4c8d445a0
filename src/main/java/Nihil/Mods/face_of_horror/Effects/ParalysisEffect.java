package Nihil.Mods.face_of_horror.Effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ParalysisEffect extends MobEffect {

    public ParalysisEffect() {
        // Harmful effect, colour 0x7E7E7E (muted grey)
        super(MobEffectCategory.HARMFUL, 0x7E7E7E);
    }
    /**
     * Runs on every tick, because the method below always returns true.
     */
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Only players are held; other living entities keep moving.
        if (entity instanceof Player player) {
            // Cancel horizontal movement, keep vertical velocity
            player.m_20334_(0.0D, player.m_20184_().f_82480_, 0.0D);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true; //Every tick active
    }
}
