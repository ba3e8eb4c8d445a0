package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

import standin.Trace;

/**
 * Stand-in of the Minecraft class ServerLevel (not the real code): the server's level. Its tick
 * advances time, then ticks the entities, then the block entities. Particles sent are recorded and
 * handed, one by one, to the particle sink (the client's particle engine) if one is set.
 */
public class ServerLevel extends Level {
    /** Receives each particle that sendParticles makes: its position and its speed. */
    @FunctionalInterface
    public interface ParticleSink {
        void spawn(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz);
    }

    /** A sendParticles call: the particle, the centre, the count, the spread per axis and the speed. */
    public record ParticleRecord(ParticleOptions options, double x, double y, double z, int count,
                                 double xDist, double yDist, double zDist, double speed) {
    }

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ParticleRecord> particles = new ArrayList<>();
    private ParticleSink particleSink;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * Only time, entities and block entities advance here; Minecraft's tick also runs weather,
     * chunks, scheduled ticks and more.
     */
    public void tick() {
        advanceTime();
        tickEntities();
        tickBlockEntities();
    }

    // --- entities --------------------------------------------------------------------------

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    public Iterable<Entity> m_8583_() {
        return entities();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    // --- particles -------------------------------------------------------------------------

    /**
     * Sends count particles around the point, spread by a gaussian times the distance per axis, each
     * with a gaussian times speed as its motion; with count 0, one particle at the point moving by
     * the distances times speed. Returns the number of players in the level that were sent them.
     */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                  double xDist, double yDist, double zDist, double speed) {
        particles.add(new ParticleRecord(options, x, y, z, count, xDist, yDist, zDist, speed));
        Trace.event("particle", options.m_6012_() + " x" + count + " at " + format(new Vec3(x, y, z)));
        if (particleSink != null) {
            RandomSource random = f_46441_;
            if (count == 0) {
                particleSink.spawn(options, x, y, z, xDist * speed, yDist * speed, zDist * speed);
            }
            for (int i = 0; i < count; i++) {
                particleSink.spawn(options,
                        x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist,
                        random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
            }
        }
        // Every player in the level is counted here; Minecraft counts only the players the packet
        // reached, which leaves out those beyond its send range.
        return m_6907_().size();
    }

    public void setParticleSink(ParticleSink particleSink) {
        this.particleSink = particleSink;
    }

    /** The sendParticles calls made, oldest first. */
    public List<ParticleRecord> particles() {
        return particles;
    }

    @Override
    public String toString() {
        // Minecraft's version shows the level name, not the time.
        return String.format(Locale.ROOT, "ServerLevel[time %d]", m_46467_());
    }
}
