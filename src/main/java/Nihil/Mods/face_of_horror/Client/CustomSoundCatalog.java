/*
 * Builds the list of sounds the client can play: a fixed set of bundled defaults plus .ogg files
 * found under a custom_sounds folder in the game directory, split into three pools by top-level
 * folder. Each sound is an Entry keyed by its sound id string. On/off flags come from the client
 * config's enabledSounds section, or straight from the client TOML file when that section is
 * unavailable or empty, and any key with no saved flag counts as enabled. Every discovery pass
 * first recreates the folder scaffold and rescans the disk.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CustomSoundCatalog {
    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/CustomSoundCatalog");
    private static final String MOD_ID = "face_of_horror";
    private static final String CLIENT_CONFIG_FILE = MOD_ID + "-client.toml";
    /**
     * Location of the flags inside the TOML file: table sound_selection, key enabledSounds.
     */
    private static final List<String> ENABLED_SOUNDS_PATH = List.of("sound_selection", "enabledSounds");

    /**
     * Written into the root folder only when no README exists there, so an existing file is never
     * replaced.
     */
    private static final String README = """
            Face of Horror custom sounds
            ==========================

            Add .ogg files to any sound folder, preferably single channel (Mono):
            - ambience: can play as a periodic ambient sound
            - face_sounds: can play from a spawned face
            - death: can play when a face dies or with a jumpscare screamer type.

            Open the Face of Horror client config to enable or disable individual files.
            Newly discovered files are enabled by default. Press F3+T after adding,
            changing, or removing files while Minecraft is running.

            Subfolders are supported. Other audio formats are ignored.
            """;

    private CustomSoundCatalog() { }

    /**
     * A pool's eventName is both its folder name under the root and a segment of each custom sound
     * id; displayName goes into the entries' display paths.
     */
    public enum Pool {
        AMBIENCE("ambience", "Ambience"),
        FACE_SOUNDS("face_sounds", "Face sounds"),
        DEATH("death", "Death");

        private final String eventName;
        private final String displayName;

        Pool(String eventName, String displayName) {
            this.eventName = eventName;
            this.displayName = displayName;
        }

        public String eventName() {
            return this.eventName;
        }

        public String displayName() {
            return this.displayName;
        }
    }

    /**
     * Groups the default face sounds; filePrefix and defaultCount produce the numbered names, so
     * LOOK_AT_ME yields look-at-me-01 through look-at-me-08.
     */
    public enum VoiceEvent {
        LOOK_AT_ME("look_at_me", "Look at me", "look-at-me", 8),
        I_CAN_SEE_YOU("i_can_see_you", "I can see you", "i-can-see-you", 9),
        GIGGLE("giggle", "Giggle", "giggle", 6);

        private final String eventName;
        private final String displayName;
        private final String filePrefix;
        private final int defaultCount;

        VoiceEvent(String eventName, String displayName, String filePrefix, int defaultCount) {
            this.eventName = eventName;
            this.displayName = displayName;
            this.filePrefix = filePrefix;
            this.defaultCount = defaultCount;
        }

        public String eventName() {
            return this.eventName;
        }

        public String displayName() {
            return this.displayName;
        }

    }

    /**
     * Default entries carry a null fileResource and file with custom false; custom entries carry
     * both and have a null voiceEvent.
     */
    public record Entry(Pool pool, ResourceLocation soundId, ResourceLocation fileResource, Path file, String displayName, boolean custom, VoiceEvent voiceEvent) {
        /**
         * The sound id string is the key in the enabled map, for example
         * face_of_horror:ambience-01 for a default sound.
         */
        public String configKey() {
            return this.soundId.toString();
        }

        /**
         * Adds preview/ in front of the id path, so face_of_horror:custom/death/scream gives
         * face_of_horror:preview/custom/death/scream.
         */
        public ResourceLocation previewEventId() {
            return new ResourceLocation(MOD_ID, "preview/" + this.soundId.m_135815_());
        }
    }

    /**
     * Resolves to <game dir>/face-of-horror/custom_sounds.
     */
    public static Path rootFolder() {
        return FMLPaths.GAMEDIR.get().resolve("face-of-horror").resolve("custom_sounds");
    }

    /**
     * Existing folders are accepted as they are. CREATE_NEW makes the README write fail when the
     * file exists, and that failure is ignored. Any other I/O error is logged and not thrown.
     */
    public static void createFolderScaffold() {
        Path root = rootFolder();
        try {
            Files.createDirectories(root);
            for (Pool pool : Pool.values()) {
                Files.createDirectories(root.resolve(pool.eventName()));
            }
            try {
                Files.writeString(root.resolve("README.txt"), README, StandardOpenOption.CREATE_NEW);
            } catch (FileAlreadyExistsException ignored) {
            }
        } catch (IOException exception) {
            LOG.error("Failed to create custom sound folders at {}", root, exception);
        }
    }

    /**
     * Keyed by fileResource, so when two files map to the same name, the one reached first wins;
     * pools are walked in enum order and files in sorted order.
     */
    public static List<Entry> discoverCustom() {
        createFolderScaffold();
        Map<ResourceLocation, Entry> discovered = new LinkedHashMap<>();
        for (Pool pool : Pool.values()) {
            discoverPool(pool, discovered);
        }
        return List.copyOf(discovered.values());
    }

    /**
     * Defaults come first, then custom files; the custom part rescans the disk on every call.
     */
    public static List<Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        entries.addAll(defaultEntries());
        entries.addAll(discoverCustom());
        return List.copyOf(entries);
    }

    /**
     * Produces 8 ambience entries, 8 + 9 + 6 = 23 face sound entries and 4 death entries, for 35
     * in total. A sample display name is Default/Face sounds/Giggle/giggle-03.ogg.
     */
    public static List<Entry> defaultEntries() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            String name = numbered("ambience", i);
            entries.add(defaultEntry(Pool.AMBIENCE, name, "Default/Ambience/" + name + ".ogg", null));
        }
        for (VoiceEvent voiceEvent : VoiceEvent.values()) {
            for (int i = 1; i <= voiceEvent.defaultCount; i++) {
                String name = numbered(voiceEvent.filePrefix, i);
                entries.add(defaultEntry(Pool.FACE_SOUNDS, name, "Default/Face sounds/" + voiceEvent.displayName + "/" + name + ".ogg", voiceEvent));
            }
        }
        for (int i = 1; i <= 4; i++) {
            String name = numbered("death", i);
            entries.add(defaultEntry(Pool.DEATH, name, "Default/Death/" + name + ".ogg", null));
        }
        return List.copyOf(entries);
    }

    public static Map<String, Boolean> getSavedEnabledMap() {
        Map<String, Boolean> enabledMap = new LinkedHashMap<>();
        UnmodifiableConfig savedConfig;
        try {
            savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.get();
        } catch (IllegalStateException exception) {
            // Config not loaded yet: fall back to reading the file directly
            collectEnabledValuesFromConfigFile(enabledMap);
            return enabledMap;
        }
        collectEnabledValues("", savedConfig, enabledMap);
        // A loaded but empty section also falls back to the file on disk.
        if (enabledMap.isEmpty()) {
            collectEnabledValuesFromConfigFile(enabledMap);
        }
        return enabledMap;
    }

    /**
     * Leaves the map unchanged when the file is absent. Any failure while loading or reading is
     * logged and swallowed.
     */
    private static void collectEnabledValuesFromConfigFile(Map<String, Boolean> enabledMap) {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CLIENT_CONFIG_FILE);
        if (!Files.isRegularFile(configPath)) {
            return;
        }
        try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(configPath).build()) {
            fileConfig.load();
            Object savedSounds = fileConfig.get(ENABLED_SOUNDS_PATH);
            // Only a table value is read; a value of any other type at that path is ignored.
            if (savedSounds instanceof UnmodifiableConfig savedConfig) {
                collectEnabledValues("", savedConfig, enabledMap);
            }
        } catch (Exception exception) {
            LOG.warn("Could not read saved sound selection from {}", configPath, exception);
        }
    }

    /**
     * Flattens nested tables into dotted keys, so a value stored under table a at key b comes back
     * as a.b. Values that are neither Boolean nor a table are skipped.
     */
    private static void collectEnabledValues(String prefix, UnmodifiableConfig config, Map<String, Boolean> enabledMap) {
        config.valueMap().forEach((key, value) -> {
            String fullKey = prefix.isEmpty() ? key : prefix + "." + key;
            if (value instanceof Boolean enabled) {
                enabledMap.put(fullKey, enabled);
            } else if (value instanceof UnmodifiableConfig nestedConfig) {
                collectEnabledValues(fullKey, nestedConfig, enabledMap);
            }
        });
    }

    public static List<Entry> enabledEntries() {
        Map<String, Boolean> enabledMap = getSavedEnabledMap();
        // getOrDefault with true means a sound that has no saved flag, such as a newly added file,
        // is included.
        return allEntries().stream().filter(entry -> enabledMap.getOrDefault(entry.configKey(), true)).toList();
    }

    public static boolean hasDefaultSelectionChanged(Map<String, Boolean> enabledMap) {
        // True only when at least one default sound has been saved as false.
        return defaultEntries().stream().anyMatch(entry -> !enabledMap.getOrDefault(entry.configKey(), true));
    }

    public static boolean hasCustomSelection(Map<String, Boolean> enabledMap) {
        // True when any discovered custom file is not disabled; if no custom files exist, the
        // result is false.
        return discoverCustom().stream().anyMatch(entry -> enabledMap.getOrDefault(entry.configKey(), true));
    }

    public static List<Entry> enabledEntriesFor(Pool pool, List<Entry> entries) {
        // Filters by pool only; the list passed in decides which entries count as enabled.
        return entries.stream().filter(entry -> entry.pool() == pool).toList();
    }

    public static List<Entry> enabledDefaultVoiceEntries(VoiceEvent voiceEvent, List<Entry> entries) {
        // Keeps only default entries; custom entries never carry a voice event.
        return entries.stream()
                .filter(entry -> !entry.custom())
                .filter(entry -> entry.voiceEvent() == voiceEvent)
                .toList();
    }

    public static List<VoiceEvent> enabledVoiceEvents(List<Entry> entries) {
        // Lists, in enum order, the voice events that still have at least one default entry in the
        // given list.
        return Arrays.stream(VoiceEvent.values())
                .filter(voiceEvent -> !enabledDefaultVoiceEntries(voiceEvent, entries).isEmpty())
                .toList();
    }

    private static void discoverPool(Pool pool, Map<ResourceLocation, Entry> discovered) {
        Path poolRoot = rootFolder().resolve(pool.eventName());
        // A missing pool folder contributes no entries.
        if (!Files.isDirectory(poolRoot)) {
            return;
        }
        List<Path> files = new ArrayList<>();
        // The walk includes subfolders. An IOException, or the UncheckedIOException the walk throws
        // for a subfolder it cannot read, abandons the whole pool, including files already
        // collected.
        try (Stream<Path> paths = Files.walk(poolRoot)) {
            paths.filter(Files::isRegularFile)
                    .filter(CustomSoundCatalog::hasOggExtension)
                    .forEach(files::add);
        } catch (IOException | UncheckedIOException exception) {
            LOG.error("Failed to discover custom sounds in {}", poolRoot, exception);
            return;
        }
        // Sorting on the lower-cased full path gives a fixed, case-insensitive order, which
        // decides which file wins a name collision.
        files.sort(Comparator.comparing(path -> path.toString().toLowerCase(Locale.ROOT)));
        for (Path file : files) {
            addEntry(poolRoot, pool, file, discovered);
        }
    }

    private static void addEntry(Path poolRoot, Pool pool, Path file, Map<ResourceLocation, Entry> discovered) {
        // Backslashes become forward slashes so paths from Windows produce valid id paths.
        String relativePath = poolRoot.relativize(file).toString().replace('\\', '/');
        // Cuts the last four characters; hasOggExtension ignores case, so .OGG is removed as well.
        String withoutExtension = relativePath.substring(0, relativePath.length() - ".ogg".length());
        // For example, Sub Dir/My Scream becomes sub_dir/my_scream.
        String sanitizedName = sanitizePath(withoutExtension);
        // A file named just .ogg leaves an empty name, which is rejected here.
        if (sanitizedName.isBlank()) {
            LOG.warn("Ignoring custom sound with an unusable file name: {}", file);
            return;
        }
        // Gives ids such as face_of_horror:custom/death/sub_dir/my_scream, with the file resource
        // face_of_horror:sounds/custom/death/sub_dir/my_scream.ogg.
        ResourceLocation soundId = new ResourceLocation(MOD_ID, "custom/" + pool.eventName() + "/" + sanitizedName);
        ResourceLocation fileResource = new ResourceLocation(MOD_ID, "sounds/" + soundId.m_135815_() + ".ogg");
        Entry entry = new Entry(pool, soundId, fileResource, file, "Custom/" + pool.displayName() + "/" + relativePath, true, null);
        // For example, My Scream.ogg and my_scream.ogg both become my_scream; the one earlier in
        // the sorted order is kept and the other only logged.
        Entry existing = discovered.putIfAbsent(fileResource, entry);
        if (existing != null) {
            LOG.warn("Ignoring custom sound {} because its sanitized name conflicts with {}", file, existing.file());
        }
    }

    private static boolean hasOggExtension(Path path) {
        return path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".ogg");
    }

    private static String sanitizePath(String path) {
        // Lower-cases the text, then replaces every character other than a to z, 0 to 9, slash,
        // dot, underscore and hyphen with an underscore.
        return path.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    private static Entry defaultEntry(Pool pool, String soundName, String displayName, VoiceEvent voiceEvent) {
        ResourceLocation soundId = new ResourceLocation(MOD_ID, soundName);
        // A default id has no folder segment, for example face_of_horror:death-02.
        return new Entry(pool, soundId, null, null, displayName, false, voiceEvent);
    }

    private static String numbered(String prefix, int index) {
        // Pads the index to at least two digits, so ("giggle", 3) gives giggle-03.
        return prefix + "-" + String.format(Locale.ROOT, "%02d", index);
    }
}
