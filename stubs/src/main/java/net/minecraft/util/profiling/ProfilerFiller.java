package net.minecraft.util.profiling;

/** Stand-in of the Minecraft/Forge class ProfilerFiller (not the real code): the profiler handed to reload steps; it measures nothing. */
public interface ProfilerFiller {
    /**
     * The real interface also declares push and pop, which are absent here.
     */
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
