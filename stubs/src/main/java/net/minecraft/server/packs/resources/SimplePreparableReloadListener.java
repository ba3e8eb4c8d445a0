package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** Stand-in of the Minecraft/Forge class SimplePreparableReloadListener (not the real code): prepare, then apply. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final Runnable reload(ResourceManager manager) {
        // Runs at once on the calling thread here; Minecraft prepares on a background executor,
        // then applies on the game thread.
        T prepared = m_5944_(manager, ProfilerFiller.INACTIVE);
        return () -> m_5787_(prepared, manager, ProfilerFiller.INACTIVE);
    }

    protected abstract T m_5944_(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
