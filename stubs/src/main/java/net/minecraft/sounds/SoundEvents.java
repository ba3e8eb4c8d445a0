package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of the Minecraft class SoundEvents (not the real code): the built-in sounds the mod plays. */
public final class SoundEvents {
    /** The anvil-destroy sound. */
    public static final SoundEvent f_11665_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.anvil.destroy"));

    private SoundEvents() {}
}
