package net.minecraft.core.particles;

/** Stand-in of the Minecraft interface ParticleOptions (not the real code): a particle and its settings. */
public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
