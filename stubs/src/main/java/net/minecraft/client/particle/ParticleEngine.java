package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.Trace;

/** Stand-in of the Minecraft/Forge class ParticleEngine (not the real code): providers, live particles, tick and draw. */
public class ParticleEngine {
    private static final Logger LOG = LogManager.getLogger("ParticleEngine");

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** The level new particles are made in; null (no world) clears the live ones. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        // Live particles stay when another level is set, where Minecraft clears them on every
        // setLevel.
        if (level == null) {
            particles.clear();
        }
    }

    /** Makes a particle through the provider registered for the option's type (a ServerLevel particle sink). */
    @SuppressWarnings("unchecked")
    public void spawn(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        if (level == null) {
            return;
        }
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (provider == null) {
            LOG.warn("No particle provider for {}", options.m_6012_());
            return;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (particle != null) {
            add(particle);
        }
    }

    public void add(Particle particle) {
        // Added at once, where Minecraft queues new particles until the next tick and caps how
        // many each render type keeps.
        particles.add(particle);
        Trace.event("particle", String.format("client %s at %.2f %.2f %.2f",
                particle.getClass().getSimpleName(), particle.f_107212_, particle.f_107213_, particle.f_107214_));
    }

    /** Ticks every live particle, then drops the removed ones. */
    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** Calls render on every live particle that is drawn. */
    public void render(MultiBufferSource.BufferSource buffers, Camera camera, float partialTick) {
        for (Particle particle : new ArrayList<>(particles)) {
            if (particle.isAlive() && particle.m_7556_() != ParticleRenderType.f_107434_) {
                particle.m_5744_(buffers.m_6299_(RenderType.particleSheet()), camera, partialTick);
            }
        }
    }

    /** The live particles. */
    public List<Particle> particles() {
        return List.copyOf(particles);
    }
}
