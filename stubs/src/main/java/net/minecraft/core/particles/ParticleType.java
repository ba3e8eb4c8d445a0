package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in of the Minecraft class ParticleType (not the real code): a kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {
    /** Whether the type spawns even when the client limits particles. */
    final boolean overrideLimiter;
    /** Set for the built-in types; the mod's types are named by their registry. */
    String name;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        ResourceLocation key = ForgeRegistries.PARTICLE_TYPES.getKey(this);
        return key != null ? key.toString() : getClass().getSimpleName();
    }
}
