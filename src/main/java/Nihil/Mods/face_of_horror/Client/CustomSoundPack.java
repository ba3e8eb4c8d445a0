/*
 * Adds a client-only virtual resource pack, placed at the top of the pack list, whose contents
 * come from CustomSoundCatalog. When client resource packs are being discovered, it builds the
 * catalog's folder scaffold and registers a repository source that creates the pack with Resources
 * as its contents. Resources indexes the catalog's custom entries by their file resource location
 * and builds a sounds.json for the mod namespace once, in its constructor. Lookups return
 * pack.mcmeta from a fixed byte array, sounds.json from that generated buffer, and any other known
 * location from the entry's file on disk. Because the JSON is fixed at construction, catalog
 * changes only show up when a new Resources instance is created.
 */
package Nihil.Mods.face_of_horror.Client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = CustomSoundPack.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CustomSoundPack {
    static final String MOD_ID = "face_of_horror";
    /** Virtual resource pack id. */
    private static final String PACK_ID = "face_of_horror_custom_sounds";
    /**
     * The only generated resource: m_214146_ compares each requested location to this one and
     * returns the built JSON buffer on a match.
     */
    private static final ResourceLocation SOUNDS_JSON = new ResourceLocation(MOD_ID, "sounds.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Root metadata bytes, returned only for a request for "pack.mcmeta" at the pack root.
     */
    private static final byte[] PACK_METADATA = """
            {
              "pack": {
                "description": "Face of Horror custom sounds",
                "pack_format": 15
              }
            }
            """.getBytes(StandardCharsets.UTF_8);

    private CustomSoundPack() {
    }

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The event also fires for server data packs, and this sound pack belongs only in client
        // resources.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }

        CustomSoundCatalog.createFolderScaffold();
        // The source may be invoked more than once; each Pack it creates gets its contents through
        // Resources::new, so each new Resources instance re-reads the catalog.
        event.addRepositorySource(consumer -> {
            Pack pack = Pack.m_245429_(
                    PACK_ID,
                    Component.m_237113_("Face of Horror custom sounds"),
                    true,
                    Resources::new,
                    PackType.CLIENT_RESOURCES,
                    Pack.Position.TOP,
                    PackSource.f_10528_
            );
            // When the factory returns null, nothing is offered and the pack is simply absent.
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }

    private static final class Resources extends AbstractPackResources {
        /**
         * Only custom entries are keyed here, by the location their file is served under.
         * Insertion order follows allEntries, so m_8031_ reports files in catalog order.
         */
        private final Map<ResourceLocation, CustomSoundCatalog.Entry> soundsByResource = new LinkedHashMap<>();
        private final byte[] soundsJson;

        private Resources(String packId) {
            super(packId, true);

            Map<String, Boolean> enabledMap = CustomSoundCatalog.getSavedEnabledMap();
            List<CustomSoundCatalog.Entry> allSounds = CustomSoundCatalog.allEntries();
            List<CustomSoundCatalog.Entry> enabledSounds = CustomSoundCatalog.enabledEntries();
            // Built-in entries have no file in this pack, so requests for their locations fall
            // through to null.
            allSounds.stream()
                    .filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> soundsByResource.put(sound.fileResource(), sound));
            this.soundsJson = createSoundsJson(allSounds, enabledSounds, enabledMap);
        }

        /**
         * Every entry always gets a preview event. Voice events and pools are overridden only when
         * the saved selection differs from the defaults or includes custom sounds.
         */
        private static byte[] createSoundsJson(
                List<CustomSoundCatalog.Entry> allSounds,
                List<CustomSoundCatalog.Entry> sounds,
                Map<String, Boolean> enabledMap
        ) {
            JsonObject root = new JsonObject();
            allSounds.forEach(sound -> root.add(
                    sound.previewEventId().m_135815_(),
                    previewRegistration(sound)
            ));

            // With neither condition true, only preview events are emitted, so definitions of the
            // voice events and pools from lower packs stay in effect.
            boolean hasSelectionSettings = CustomSoundCatalog.hasDefaultSelectionChanged(enabledMap) || CustomSoundCatalog.hasCustomSelection(enabledMap);
            if (!hasSelectionSettings) {
                return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            }

            // Every voice event gets a replacing entry, even one whose array is empty, so a voice
            // event with nothing enabled becomes silent instead of falling back.
            for (CustomSoundCatalog.VoiceEvent voiceEvent : CustomSoundCatalog.VoiceEvent.values()) {
                JsonArray soundIds = new JsonArray();
                CustomSoundCatalog.enabledDefaultVoiceEntries(voiceEvent, sounds).forEach(sound -> soundIds.add(sound.soundId().toString()));
                root.add(voiceEvent.eventName(), replacementRegistration(soundIds));
            }

            JsonArray faceSounds = new JsonArray();
            // Enabled voice events are added by reference ("type": "event") so they resolve to
            // their own replaced lists. Only custom entries of the pool are added directly after
            // them.
            CustomSoundCatalog.enabledVoiceEvents(sounds).forEach(voiceEvent -> {
                JsonObject eventReference = new JsonObject();
                eventReference.addProperty("name", MOD_ID + ":" + voiceEvent.eventName());
                eventReference.addProperty("type", "event");
                faceSounds.add(eventReference);
            });
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.FACE_SOUNDS, sounds).stream()
                    .filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> faceSounds.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.FACE_SOUNDS.eventName(), replacementRegistration(faceSounds));

            // The ambience list is built in this order: built-in entries, then voice-event
            // references, then custom entries. For example, built-in a, voice event v and custom c
            // give ["…a", {"name": "face_of_horror:v", "type": "event"}, "…c"].
            JsonArray ambience = new JsonArray();
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.AMBIENCE, sounds).stream()
                    .filter(sound -> !sound.custom())
                    .forEach(sound -> ambience.add(sound.soundId().toString()));
            CustomSoundCatalog.enabledVoiceEvents(sounds).forEach(voiceEvent -> {
                JsonObject eventReference = new JsonObject();
                eventReference.addProperty("name", MOD_ID + ":" + voiceEvent.eventName());
                eventReference.addProperty("type", "event");
                ambience.add(eventReference);
            });
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.AMBIENCE, sounds).stream()
                    .filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> ambience.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.AMBIENCE.eventName(), replacementRegistration(ambience));

            JsonArray death = new JsonArray();
            // Death takes every enabled entry of its pool, built-in and custom alike, with no
            // voice-event references.
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.DEATH, sounds)
                    .forEach(sound -> death.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.DEATH.eventName(), replacementRegistration(death));

            return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
        }

        /**
         * "replace": true makes the sound system drop definitions of the same event from lower
         * packs instead of merging with them.
         */
        private static JsonObject replacementRegistration(JsonArray sounds) {
            JsonObject registration = new JsonObject();
            registration.addProperty("replace", true);
            registration.add("sounds", sounds);
            return registration;
        }

        /**
         * A preview event plays only its own entry's sound.
         */
        private static JsonObject previewRegistration(CustomSoundCatalog.Entry sound) {
            JsonArray soundIds = new JsonArray();
            soundIds.add(sound.soundId().toString());
            return replacementRegistration(soundIds);
        }

        @Nullable
        @Override
        public IoSupplier<InputStream> m_8017_(String... pathElements) {
            // Only the root pack.mcmeta is provided; any other root file yields null.
            if (pathElements.length == 1 && "pack.mcmeta".equals(pathElements[0])) {
                return () -> new ByteArrayInputStream(PACK_METADATA);
            }
            return null;
        }

        @Nullable
        @Override
        public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
            if (packType != PackType.CLIENT_RESOURCES) {
                return null;
            }

            if (SOUNDS_JSON.equals(location)) {
                return () -> new ByteArrayInputStream(this.soundsJson);
            }

            // Returns null for any location that is neither sounds.json nor a custom entry's file.
            CustomSoundCatalog.Entry sound = soundsByResource.get(location);
            return sound == null ? null : IoSupplier.m_246697_(sound.file());
        }

        @Override
        public void m_8031_(PackType packType, String namespace, String path, PackResources.ResourceOutput resourceOutput) {
            // The pack reports only the mod namespace in m_5698_, so listings for other namespaces
            // are empty.
            if (packType != PackType.CLIENT_RESOURCES || !MOD_ID.equals(namespace)) {
                return;
            }

            // The generated sounds.json is not listed here; only custom entry files are.
            soundsByResource.forEach((location, sound) -> {
                if (isAtOrBelowPath(location, path)) {
                    resourceOutput.accept(location, IoSupplier.m_246697_(sound.file()));
                }
            });
        }

        @Override
        public Set<String> m_5698_(PackType packType) {
            return packType == PackType.CLIENT_RESOURCES ? Set.of(MOD_ID) : Set.of();
        }

        @Override
        public void close() {
        }

        /**
         * An empty path matches everything. Otherwise a path matches itself or anything under it,
         * and the "/" prevents partial-segment matches: path "sounds" matches "sounds/a.ogg" but
         * not "soundsx/a.ogg".
         */
        private static boolean isAtOrBelowPath(ResourceLocation location, String path) {
            return path.isEmpty()
                    || location.m_135815_().equals(path)
                    || location.m_135815_().startsWith(path + "/");
        }
    }
}
