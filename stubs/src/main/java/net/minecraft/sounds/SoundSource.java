package net.minecraft.sounds;

/** Stand-in of the Minecraft enum SoundSource (not the real code): the volume category of a sound. */
public enum SoundSource {
    /**
     * Minecraft also has other categories, such as MUSIC and PLAYERS.
     */
    MASTER,
    HOSTILE,
    AMBIENT
}
