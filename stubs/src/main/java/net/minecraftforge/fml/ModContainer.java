package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in of the Minecraft/Forge class ModContainer (not the real code): one loaded mod, its files, bus and extension points. */
public class ModContainer {
    private final String modId;
    private final Path root;
    private final IEventBus eventBus;
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public ModContainer(String modId, Path root, IEventBus eventBus) {
        this.modId = modId;
        this.root = root;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    /** The mod's own bus (Mod.EventBusSubscriber.Bus.MOD). */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** The root of the mod's files (classes folder, or the root of the jar); holds assets/ and data/. */
    public Path getRoot() {
        return root;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(extensions.get(point)).map(supplier -> point.cast(supplier.get()));
    }
}
