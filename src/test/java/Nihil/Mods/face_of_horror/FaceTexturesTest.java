/*
 * Checks the face texture index that a resource reload builds from the mod's built-in face and the
 * PNGs in face-of-horror/custom_faces, and the pool that particle scares draw from it. Tests write
 * files, reload, then read the index through JumpscareTextures.getVariants and the pool by
 * sampling forParticle with seeds 0 to 11. clean runs before each test, emptying both face folders
 * and clearing the enabled-textures setting so nothing carries over. A change to the setting only
 * shows once the index or pool is rebuilt, so each change is followed by a reload or a world
 * rejoin.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;
import com.electronwill.nightconfig.core.Config;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The face texture index built on resource reload, and the pool picked from it. */
class FaceTexturesTest {
    static final Host host = TestGame.host();
    static final Path game = host.client.gameDir();
    /**
     * Custom faces live here; a reload moves files from the legacy folder game/faces into it.
     */
    static final Path faces = game.resolve("face-of-horror/custom_faces");
    /**
     * The built-in face, present in every index and the last fallback of the pool.
     */
    static final ResourceLocation FACE1 = new ResourceLocation("face_of_horror", "textures/entity/jumpscare/face1.png");

    static ResourceLocation ext(String name) {
        // Custom faces are keyed by file name under external/, lowercased with spaces turned to
        // underscores, as the first test shows.
        return new ResourceLocation("face_of_horror", "external/" + name);
    }

    static void png(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // Parents are created first because clean may have deleted the folder; the blank 2x2 image
        // is enough for a readable PNG.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    static void reload() {
        // Joining waits for the reload to finish, so assertions see the rebuilt index.
        host.client.m_91391_().join();
    }

    /** What the pool can give: every seed below the pool size picks a different entry. */
    static Set<ResourceLocation> pool() {
        Set<ResourceLocation> picks = new HashSet<>();
        // Twelve seeds reach every entry as long as the pool holds no more than twelve, which
        // these tests keep to.
        for (long seed = 0; seed < 12; seed++) picks.add(JumpscareTexturePicker.forParticle(seed));
        return picks;
    }

    static void enabled(Map<ResourceLocation, Boolean> values) {
        Config cfg = Config.inMemory();
        // Each key is a one-element path, so the dots in names such as a.png aren't read as
        // nesting, as they would be in a dotted night-config string path.
        values.forEach((k, v) -> cfg.set(List.of(k.toString()), v));
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
    }

    @BeforeEach
    void clean() throws IOException {
        for (Path dir : List.of(faces, game.resolve("faces")))
            if (Files.exists(dir)) try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order reaches children before their parents, so each folder is already
                // empty when its turn comes.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        enabled(Map.of());
    }

    @Test
    void reloadIndexesModAndCustomFacesAndMovesTheLegacyFolder() throws IOException {
        Path legacy = game.resolve("faces");
        // Mixed case and a space show how a file name maps to its id.
        png(legacy.resolve("Old Face.PNG"));
        // Carries the png extension but holds no image.
        Files.writeString(legacy.resolve("broken.png"), "not a png");
        reload();

        assertTrue(Files.isRegularFile(faces.resolve("README.txt")));
        assertTrue(Files.isRegularFile(faces.resolve("Old Face.PNG")));
        // Both files left the legacy folder, so the emptied folder itself is gone.
        assertFalse(Files.exists(legacy), "the emptied legacy folder is removed");
        // Only readable images join the index: old_face.png is in, broken.png is not.
        assertEquals(Set.of(FACE1, ext("old_face.png")), Set.copyOf(JumpscareTextures.getVariants()));
        TextureManager textures = host.client.m_91097_();
        assertInstanceOf(DynamicTexture.class, textures.getTexture(ext("old_face.png")));
        assertFalse(textures.isRegistered(ext("broken.png")));

        // A legacy file whose name is taken stays behind; a face removed from disk leaves the index.
        png(legacy.resolve("Old Face.PNG"));
        // A file named Old Face.PNG already exists in the custom folder, so this copy isn't moved.
        reload();
        assertTrue(Files.exists(legacy.resolve("Old Face.PNG")));
        clean();
        // With both folders emptied, the reload drops the custom face from the index and the
        // texture manager.
        reload();
        assertEquals(List.of(FACE1), JumpscareTextures.getVariants());
        assertFalse(textures.isRegistered(ext("old_face.png")));
    }

    @Test
    void poolHonoursEnabledTexturesWithItsFallbacks() throws IOException {
        png(faces.resolve("a.png"));
        png(faces.resolve("b.png"));
        enabled(Map.of(ext("a.png"), false));
        reload();
        // a.png is listed as false and never picked; b.png isn't listed at all and still is.
        assertEquals(Set.of(FACE1, ext("b.png")), pool(), "a disabled face is never picked, an unlisted one is");

        enabled(Map.of(FACE1, false, ext("a.png"), false, ext("b.png"), false));
        reload();
        // Every face disabled: the pool ignores the setting and uses the whole index.
        assertEquals(Set.of(FACE1, ext("a.png"), ext("b.png")), pool(), "all disabled falls back to all");

        JumpscareTextures.invalidateAndClear();
        JumpscareTexturePicker.invalidate();
        // With nothing indexed, the pool holds just the built-in face.
        assertEquals(Set.of(FACE1), pool(), "an empty index falls back to the default face");
        // Rebuilds the index so later tests start with it indexed.
        reload();
    }

    @Test
    void poolIsRebuiltAfterLeavingTheWorld() throws IOException {
        png(faces.resolve("a.png"));
        reload();
        assertEquals(Set.of(FACE1, ext("a.png")), pool());

        // Changed without a reload; only the rejoin below can bring it into the pool.
        enabled(Map.of(FACE1, false));
        host.client.leaveWorld();
        host.client.joinWorld(host.server, host.player);
        assertEquals(Set.of(ext("a.png")), pool());
    }
}
