package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in of the Minecraft/Forge class ConfigTracker (not the real code): every registered ModConfig, by type. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOG = LogManager.getLogger("ConfigTracker");

    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configSets.put(type, new LinkedHashSet<>());
        }
    }

    public void trackConfig(ModConfig config) {
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }

    /** Loads each config of the type from configDir/<modid>-<type>.toml; an absent file is written with the defaults and comments. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : configSets.get(type)) {
            Path file = configDir.resolve(config.getFileName());
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().build();
            // Unlike Forge, the file is read once: nothing watches it for later edits and no
            // ModConfigEvent.Loading is posted to the mod's bus.
            data.load();
            config.getSpec().acceptConfig(data);
            LOG.info("Loaded {} config of {} from {}", type, config.getModId(), file);
        }
    }
}
