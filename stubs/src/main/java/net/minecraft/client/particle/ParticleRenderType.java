package net.minecraft.client.particle;

/** Stand-in of the Minecraft/Forge class ParticleRenderType (not the real code): how a particle is drawn. */
public final class ParticleRenderType {
    /** The particle draws itself in its render method. */
    public static final ParticleRenderType f_107433_ = new ParticleRenderType("CUSTOM");
    /** Not drawn at all. */
    public static final ParticleRenderType f_107434_ = new ParticleRenderType("NO_RENDER");

    /**
     * Only a name, with no begin or end drawing step.
     */
    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
