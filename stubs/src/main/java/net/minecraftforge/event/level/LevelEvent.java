package net.minecraftforge.event.level;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in of the Forge class LevelEvent (not the real code): something that happened to a level. */
public class LevelEvent extends Event {
    /** Posted when a level is unloaded. */
    public static class Unload extends LevelEvent {
    }
}
