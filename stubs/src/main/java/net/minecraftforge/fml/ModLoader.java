package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in of the Minecraft/Forge class ModLoader (not the real code): finds, constructs and sets up the mods of one jar or classes folder. */
public final class ModLoader {
    private static final Logger LOG = LogManager.getLogger("ModLoader");

    private ModLoader() {}

    /**
     * Loads the mods in modRoot (a jar file or a classes folder): constructs each @Mod class with its own mod bus
     * current, joins its @Mod.EventBusSubscriber classes, posts RegisterEvent per registry (blocks first), loads (on
     * the client) the CLIENT configs from FMLPaths.CONFIGDIR, then posts FMLCommonSetupEvent and (on the
     * client) FMLClientSetupEvent, running their queued work after each.
     */
    public static void loadMods(Path modRoot, ClassLoader loader) {
        Path root = rootOf(modRoot);
        List<Class<?>> classes = scan(root, loader);
        List<Class<?>> modClasses = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("No @Mod class found in " + modRoot);
        }
        List<ModContainer> containers = new ArrayList<>();
        // Mods are constructed and set up one after another on the calling thread, unlike Forge,
        // which dispatches construction and setup to mods in parallel.
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            ModContainer container = new ModContainer(modId, root, new EventBus());
            ModList.get().add(container);
            containers.add(container);
            withActive(container, () -> {
                construct(modClass);
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    boolean ours = sub != null && (sub.modid().equals(modId) || (sub.modid().isEmpty() && modClasses.size() == 1));
                    if (ours && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                        Class<?> initialised = load(c.getName(), true, loader);
                        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(initialised);
                        LOG.info("Joined {} to the {} bus", c.getName(), sub.bus());
                    }
                }
            });
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            each(containers, c -> c.getEventBus().post(new RegisterEvent(registry)));
        }
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Only CLIENT configs are loaded here; Forge also loads COMMON configs during mod
            // loading.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        }
        each(containers, c -> setup(c, new FMLCommonSetupEvent()));
        if (FMLEnvironment.dist == Dist.CLIENT) {
            each(containers, c -> setup(c, new FMLClientSetupEvent()));
        }
    }

    private static void setup(ModContainer container, ParallelDispatchEvent event) {
        container.getEventBus().post(event);
        event.runQueuedWork();
    }

    private static void each(List<ModContainer> containers, Consumer<ModContainer> action) {
        for (ModContainer c : containers) {
            withActive(c, () -> action.accept(c));
        }
    }

    private static void withActive(ModContainer container, Runnable action) {
        ModLoadingContext.get().setActiveContainer(container);
        try {
            action.run();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static void construct(Class<?> modClass) {
        try {
            load(modClass.getName(), true, modClass.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    private static Path rootOf(Path modRoot) {
        if (Files.isDirectory(modRoot)) {
            return modRoot;
        }
        try {
            return FileSystems.newFileSystem(modRoot).getPath("/");
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot open mod jar " + modRoot, e);
        }
    }

    private static List<Class<?>> scan(Path root, ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(file).toString();
                if (!rel.endsWith(".class") || rel.contains("-")) {
                    continue;
                }
                String name = rel.substring(0, rel.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
                // Each class is loaded, though not initialised, just to read its annotations,
                // unlike Forge, which reads them from bytecode scan data without loading classes;
                // a class that fails to link is only skipped here.
                Class<?> c = load(name, false, loader);
                if (c != null) {
                    classes.add(c);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return classes;
    }

    private static Class<?> load(String name, boolean initialise, ClassLoader loader) {
        try {
            return Class.forName(name, initialise, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            if (initialise) {
                throw new IllegalStateException("Cannot load " + name, e);
            }
            LOG.warn("Skipping class {}: {}", name, e.toString());
            return null;
        }
    }
}
