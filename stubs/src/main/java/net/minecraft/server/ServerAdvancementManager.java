package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in of the Minecraft class ServerAdvancementManager (not the real code): the advancements
 * read from data/&lt;namespace&gt;/advancements/**.json. Each file gives its criteria names and, if it has
 * them, its requirements; without them each criterion is a requirement of its own.
 */
public class ServerAdvancementManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<Advancement> all() {
        return advancements.values();
    }

    /** Loads the advancements under root/data (root is a folder or the root of a jar's file system). */
    public void load(Path root) {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                Path folder = namespace.resolve("advancements");
                if (Files.isDirectory(folder)) {
                    loadNamespace(trimSlash(namespace.getFileName().toString()), folder);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Could not list advancements in {}", data, e);
        }
    }

    private void loadNamespace(String namespace, Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                String relative = folder.relativize(file).toString().replace('\\', '/');
                ResourceLocation id = new ResourceLocation(namespace, relative.substring(0, relative.length() - ".json".length()));
                try (Reader reader = Files.newBufferedReader(file)) {
                    advancements.put(id, parse(id, JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading advancement {}", id, e);
                }
            }
        }
    }

    /**
     * Only the criterion names and requirements are kept here; Minecraft also reads each
     * criterion's trigger and conditions, the parent, the display and the rewards.
     */
    private static Advancement parse(ResourceLocation id, JsonObject json) {
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) {
                    names.add(name.getAsString());
                }
                requirements.add(names);
            }
        } else {
            criteria.forEach(name -> requirements.add(List.of(name)));
        }
        return new Advancement(id, criteria, requirements);
    }

    private static String trimSlash(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }
}
