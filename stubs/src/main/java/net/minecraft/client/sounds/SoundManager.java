package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.Trace;

/**
 * Stand-in of the Minecraft/Forge class SoundManager (not the real code): reads the sound events from every
 * pack's sounds.json on reload (a higher pack adds to an event, or replaces it with "replace": true), and
 * records each play with the sound it resolved to. Nothing is heard.
 */
public class SoundManager implements PreparableReloadListener {
    private static final Logger LOG = LogManager.getLogger("SoundManager");

    /** What was played: the instance and the sound file it picked (null when the event had no sounds). */
    public record Played(SoundInstance instance, @Nullable ResourceLocation sound) {}

    /** One entry of an event: a sound file id, or another event's id. */
    public record Entry(ResourceLocation name, boolean isEvent) {}

    private Map<ResourceLocation, List<Entry>> events = Map.of();
    private final List<Played> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        List<Entry> entries = events.get(sound.location());
        if (entries == null) {
            // Minecraft's sound engine warns only once per unknown event; this stub warns on every
            // play.
            LOG.warn("Unable to play unknown soundEvent: {}", sound.location());
            Trace.event("sound", "client: unknown sound event " + sound.location());
            return;
        }
        ResourceLocation file = pick(entries, sound.random(), 0);
        // An event whose entries lead to no file is still recorded, with a null file, where
        // Minecraft warns and plays nothing.
        played.add(new Played(sound, file));
        Trace.event("sound", "client plays " + sound.location() + " -> " + file + " (" + sound.source() + ")");
    }

    /** Every play so far, oldest first. */
    public List<Played> played() {
        return played;
    }

    /** The known events and their entries, as read at the last reload. */
    public Map<ResourceLocation, List<Entry>> events() {
        return events;
    }

    @Nullable
    private ResourceLocation pick(List<Entry> entries, RandomSource random, int depth) {
        if (entries.isEmpty() || depth > 8) {
            return null;
        }
        // Every entry is equally likely here, since no "weight" is read from sounds.json;
        // Minecraft picks by weight.
        Entry entry = entries.get(random.m_188503_(entries.size()));
        if (!entry.isEvent()) {
            return entry.name();
        }
        List<Entry> nested = events.get(entry.name());
        return nested == null ? null : pick(nested, random, depth + 1);
    }

    @Override
    public Runnable reload(ResourceManager manager) {
        TreeSet<String> namespaces = new TreeSet<>();
        for (PackResources pack : manager.packs()) {
            namespaces.addAll(pack.m_5698_(PackType.CLIENT_RESOURCES));
        }
        Map<ResourceLocation, List<Entry>> read = new HashMap<>();
        for (String namespace : namespaces) {
            for (Resource resource : manager.getResourceStack(new ResourceLocation(namespace, "sounds.json"))) {
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    readSoundsJson(namespace, JsonParser.parseReader(reader).getAsJsonObject(), read);
                } catch (IOException | RuntimeException e) {
                    LOG.warn("Invalid {}:sounds.json in pack {}", namespace, resource.sourcePackId(), e);
                }
            }
        }
        return () -> events = read;
    }

    private static void readSoundsJson(String namespace, JsonObject root, Map<ResourceLocation, List<Entry>> into) {
        for (Map.Entry<String, JsonElement> event : root.entrySet()) {
            JsonObject definition = event.getValue().getAsJsonObject();
            ResourceLocation id = new ResourceLocation(namespace, event.getKey());
            List<Entry> entries = into.computeIfAbsent(id, k -> new ArrayList<>());
            if (definition.has("replace") && definition.get("replace").getAsBoolean()) {
                entries.clear();
            }
            if (!definition.has("sounds")) {
                continue;
            }
            for (JsonElement sound : definition.getAsJsonArray("sounds")) {
                if (sound.isJsonObject()) {
                    JsonObject object = sound.getAsJsonObject();
                    boolean isEvent = object.has("type") && "event".equals(object.get("type").getAsString());
                    entries.add(new Entry(parse(namespace, object.get("name").getAsString()), isEvent));
                } else {
                    entries.add(new Entry(parse(namespace, sound.getAsString()), false));
                }
            }
        }
    }

    private static ResourceLocation parse(String defaultNamespace, String id) {
        // A name without a namespace takes the sounds.json's own namespace here, while Minecraft
        // reads it as minecraft.
        return id.contains(":") ? new ResourceLocation(id) : new ResourceLocation(defaultNamespace, id);
    }
}
