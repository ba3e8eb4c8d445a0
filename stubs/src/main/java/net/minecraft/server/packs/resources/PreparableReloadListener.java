package net.minecraft.server.packs.resources;

/** Stand-in of the Minecraft/Forge class PreparableReloadListener (not the real code): takes part in a resource reload. */
public interface PreparableReloadListener {
    /** Prepares from the new resources and returns the step that applies the result (run after every prepare). */
    Runnable reload(ResourceManager manager);
}
