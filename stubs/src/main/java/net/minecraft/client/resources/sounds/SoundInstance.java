package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in of the Minecraft/Forge class SoundInstance (not the real code): one sound to be played by the client. */
public interface SoundInstance {
    enum Attenuation {
        NONE,
        LINEAR
    }

    /** The sound event's id. */
    ResourceLocation location();

    SoundSource source();

    /** Picks among the event's sounds. */
    RandomSource random();
}
