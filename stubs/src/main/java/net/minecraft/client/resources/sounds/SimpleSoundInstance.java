package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Stand-in of the Minecraft/Forge class SimpleSoundInstance (not the real code): a sound; of its settings only
 * the location, source and random are kept.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final RandomSource random;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    @Override
    public ResourceLocation location() {
        return location;
    }

    @Override
    public SoundSource source() {
        return source;
    }

    @Override
    public RandomSource random() {
        return random;
    }
}
