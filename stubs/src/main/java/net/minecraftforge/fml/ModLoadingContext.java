package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in of the Minecraft/Forge class ModLoadingContext (not the real code): the mod being loaded. */
public class ModLoadingContext {
    /**
     * One context is shared by all threads, unlike Forge, which keeps a separate context per
     * thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModContainer active;

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod the loader is working on; fails outside loading. */
    public ModContainer getActiveContainer() {
        if (active == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return active;
    }

    void setActiveContainer(ModContainer container) {
        this.active = container;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, getActiveContainer()));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        getActiveContainer().registerExtensionPoint(point, extension);
    }
}
