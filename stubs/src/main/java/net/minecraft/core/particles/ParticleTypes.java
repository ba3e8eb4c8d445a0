package net.minecraft.core.particles;

/** Stand-in of the Minecraft class ParticleTypes (not the real code): the built-in particle types the mod uses. */
public final class ParticleTypes {
    /** The flame particle. */
    public static final SimpleParticleType f_123744_ = named(new SimpleParticleType(false), "minecraft:flame");

    private ParticleTypes() {}

    private static SimpleParticleType named(SimpleParticleType type, String name) {
        type.name = name;
        return type;
    }
}
