package net.minecraft.world.effect;

/** Stand-in of the Minecraft enum MobEffectCategory (not the real code): whether an effect helps or harms. */
public enum MobEffectCategory {
    /**
     * Only HARMFUL here; the real enum also has BENEFICIAL and NEUTRAL.
     */
    HARMFUL
}
