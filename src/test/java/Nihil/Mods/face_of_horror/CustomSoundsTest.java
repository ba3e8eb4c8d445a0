/*
 * Checks how custom .ogg files under custom_sounds become game sounds. A reload creates the
 * category folders and README and serves each .ogg through a virtual pack under sounds/custom,
 * using a lowercased name with spaces turned to underscores. Each file joins its category's event
 * and gets a preview event of its own. The generated sounds.json adds category overrides only
 * where enabledSounds disables something. Each test starts from an empty folder and an empty
 * enabled map, writes files, sets the config and reloads before reading resources or the sound
 * manager's events.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import com.electronwill.nightconfig.core.Config;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Custom .ogg files and the virtual resource pack with its generated sounds.json. */
class CustomSoundsTest {
    static final Host host = TestGame.host();
    static final Path root = host.client.gameDir().resolve("face-of-horror/custom_sounds");
    static final String NS = "face_of_horror:";

    /**
     * Missing parent folders are created, so nested paths such as death/Deep/Low.OGG work.
     */
    static void ogg(String path, String content) throws IOException {
        Path file = root.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    static void reload() {
        // Blocks until the reload finishes, so the reads that follow see the rebuilt pack.
        host.client.m_91391_().join();
    }

    static Resource resource(String path) {
        return host.client.resourceManager().getResource(new ResourceLocation("face_of_horror", path)).orElseThrow();
    }

    static String read(String path) throws IOException {
        try (InputStream in = resource(path).open()) {
            return new String(in.readAllBytes());
        }
    }

    static JsonObject served() throws IOException {
        return JsonParser.parseString(read("sounds.json")).getAsJsonObject();
    }

    /** The entries of a sound event as the game's sound manager read them. */
    static List<String> event(String name) {
        return host.client.m_91106_().events().get(new ResourceLocation("face_of_horror", name)).stream()
                .map(e -> e.name().toString()).toList();
    }

    /**
     * Builds names such as face_of_horror:death-01; the single "-0" pad fits only indices 1 to 9.
     */
    static List<String> numbered(String prefix, int from, int to) {
        return IntStream.rangeClosed(from, to).mapToObj(i -> NS + prefix + "-0" + i).toList();
    }

    /**
     * Replaces the whole enabledSounds table; an empty map disables nothing.
     */
    static void enabled(Map<String, Boolean> values) {
        Config cfg = Config.inMemory();
        values.forEach((k, v) -> cfg.set(List.of(k), v));
        JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.set(cfg);
    }

    @BeforeEach
    void clean() throws IOException {
        // Reverse order deletes children before their folder, and the walk also deletes the root
        // itself.
        try (Stream<Path> s = Files.walk(root)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        enabled(Map.of());
    }

    @Test
    void customOggFilesAreServedAndPlayedThroughTheVirtualPack() throws IOException {
        reload();
        for (String folder : List.of("ambience", "face_sounds", "death"))
            assertTrue(Files.isDirectory(root.resolve(folder)), folder);
        assertTrue(Files.isRegularFile(root.resolve("README.txt")));

        ogg("death/Scream One.ogg", "scream");
        ogg("death/Deep/Low.OGG", "low");
        ogg("face_sounds/whisper.ogg", "whisper");
        ogg("death/notes.txt", "not a sound");
        reload();

        // Custom entries follow the four built-ins in path order, deep/low before scream_one. The
        // .OGG extension matches regardless of case, and notes.txt is skipped.
        List<String> death = new ArrayList<>(numbered("death", 1, 4));
        death.addAll(List.of(NS + "custom/death/deep/low", NS + "custom/death/scream_one"));
        assertEquals(death, event("death"));
        assertEquals(List.of(NS + "look_at_me", NS + "i_can_see_you", NS + "giggle", NS + "custom/face_sounds/whisper"),
                event("face_sounds"));
        // Each custom file also gets a preview event that holds just that sound.
        assertEquals(List.of(NS + "custom/death/scream_one"), event("preview/custom/death/scream_one"));
        assertEquals("low", read("sounds/custom/death/deep/low.ogg"));
        try (InputStream in = resource("sounds.json").source().m_8017_("pack.mcmeta").get()) {
            JsonObject pack = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().getAsJsonObject("pack");
            // The virtual pack declares pack_format 15 in its own pack.mcmeta.
            assertEquals(15, pack.get("pack_format").getAsInt());
        }
    }

    @Test
    void clashingSanitisedNamesKeepTheFirstInSortedOrder() throws IOException {
        // "A b" and "a_b" both become a_b; "A b.ogg" sorts first because uppercase sorts before
        // lowercase, so it wins, and ".ogg" has no name and is dropped.
        ogg("ambience/A b.ogg", "first");
        ogg("ambience/a_b.ogg", "second");
        ogg("ambience/.ogg", "no name");
        reload();
        assertEquals("first", read("sounds/custom/ambience/a_b.ogg"));
        assertEquals(List.of(NS + "custom/ambience/a_b"),
                event("ambience").stream().filter(s -> s.contains("custom/")).toList());
        // Only the preview key mentions the custom file, because with every sound enabled no
        // category is overridden.
        assertEquals(List.of("preview/custom/ambience/a_b"),
                served().keySet().stream().filter(k -> k.contains("custom/")).toList());
    }

    @Test
    void soundsJsonOverridesFollowTheEnabledSounds() throws IOException {
        reload();
        JsonObject json = served();
        // 35 entries, all preview events for the default sounds, since clean() removed every
        // custom file.
        assertEquals(35, json.size());
        assertTrue(json.keySet().stream().allMatch(k -> k.startsWith("preview/")), "nothing changed: no overrides");

        ogg("death/x.ogg", "x");
        enabled(Map.of(NS + "custom/death/x", false));
        reload();
        // Disabling only the custom file leaves the death event to its default definition, so no
        // death override is generated.
        assertFalse(served().has("death"), "only a disabled custom file: the defaults stay");

        Map<String, Boolean> off = new HashMap<>(Map.of(NS + "death-01", false, NS + "custom/death/x", false));
        numbered("giggle", 1, 6).forEach(k -> off.put(k, false));
        enabled(off);
        reload();
        // With all six giggles off, the giggle event is empty and face_sounds loses its giggle
        // entry, while death keeps only 02 to 04.
        assertEquals(List.of(), event("giggle"));
        assertEquals(numbered("look-at-me", 1, 8), event("look_at_me"));
        assertEquals(List.of(NS + "look_at_me", NS + "i_can_see_you"), event("face_sounds"));
        assertEquals(numbered("death", 2, 4), event("death"));
    }
}
