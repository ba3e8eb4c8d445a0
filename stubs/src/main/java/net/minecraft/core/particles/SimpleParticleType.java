package net.minecraft.core.particles;

/** Stand-in of the Minecraft class SimpleParticleType (not the real code): a particle type with no settings. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
