package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of the Minecraft class SoundEvent (not the real code): a named sound. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
