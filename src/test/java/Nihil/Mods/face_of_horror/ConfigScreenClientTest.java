/*
 * Drives the config screen's client tab through the shared test game. It opens the screen from the
 * mods list and from the config command, toggles texture rows and the bulk button, and switches to
 * the sounds list to scroll it and play previews. It then checks what Save writes to the client
 * TOML file on disk. The helpers turn row indexes into screen coordinates, write blank PNGs into
 * the custom faces folder, and read a saved table back in key order so whole maps can be compared.
 * Nothing here deletes the files it writes into the game directory.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import net.minecraft.Util;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The config screen's client tab, clicked through as a player does. */
class ConfigScreenClientTest {
    static final Host host = TestGame.host();
    static final Path game = host.client.gameDir();
    /** Where the row toggles and the sound preview buttons sit; rows start at y 70 and are 24 high. */
    static final int TOGGLE_X = 370, PREVIEW_X = 330;
    static final String NS = "face_of_horror:";


    /**
     * Aims at the vertical middle of a row, so row 0 gives y 82 and row 4 gives y 178; x picks the
     * toggle or the preview column.
     */
    static void clickRow(int x, int row) {
        screen().m_6375_(x, 70 + row * 24 + 12, 0);
    }

    /**
     * Finds the bulk button by its prefix because its text flips between ON and OFF, and throws if
     * no such widget exists.
     */
    static String allLabel() {
        return screen().widgets().stream().map(w -> w.getMessage().getString())
                .filter(s -> s.startsWith("All: ")).findFirst().orElseThrow();
    }

    /**
     * Each step is one wheel event at a fixed point over the list; as the sound test uses it, a
     * negative delta moves toward the end and a positive one toward the top.
     */
    static void scroll(int steps, double delta) {
        for (int i = 0; i < steps; i++) screen().m_6050_(200, 100, delta);
    }

    /**
     * The image is a blank 2x2 ARGB picture: only the presence of a readable PNG with that name
     * matters.
     */
    static void png(String name) throws IOException {
        Path file = game.resolve("face-of-horror/custom_faces").resolve(name);
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    /** A table of the client config file as saved on disk. */
    static Map<String, Object> saved(String section, String table) {
        // The file is loaded fresh on every call, so the result reflects what Save wrote to disk;
        // copying into a TreeMap sorts the keys, which the sound test relies on when it lists the
        // false entries.
        try (CommentedFileConfig file = CommentedFileConfig.of(game.resolve("config/face_of_horror-client.toml"))) {
            file.load();
            return new TreeMap<>(((UnmodifiableConfig) file.get(List.of(section, table))).valueMap());
        }
    }

    /**
     * Throws on an empty list, so a click that opened or played nothing fails right here.
     */
    static Object last(List<?> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void opensFromTheModsListAndTheConfigCommandOnTheClientTab() {
        // Both routes must produce the same screen class; m_91152_(null) is called between them so
        // the second check sees only what the command opened.
        assertInstanceOf(HFConfigScreen.class, host.client.openModConfigScreen("face_of_horror").orElseThrow());
        host.client.m_91152_(null);
        host.runCommand("/faceofhorror config");
        // The command's screen appears only after a tick.
        host.tick();
        assertInstanceOf(HFConfigScreen.class, screen());
        // The Textures tab button reports f_93623_ false because it is the tab in view, while Only
        // Custom reports true, and no EditBox has f_93624_ set.
        assertTrue(widget("Only Custom").f_93623_);
        assertFalse(widget("Textures").f_93623_, "the textures list is shown");
        assertTrue(screen().widgets().stream().noneMatch(w -> w instanceof EditBox && w.f_93624_));
    }

    @Test
    void textureTogglesBulkButtonsAndSave() throws IOException {
        String a = NS + "external/a.png", b = NS + "external/b.png", c = NS + "external/c.png";
        String face1 = NS + "textures/entity/jumpscare/face1.png";
        png("a.png");
        png("b.png");
        // join waits for the reload to finish, so the screen opened next lists a.png and b.png.
        host.client.m_91391_().join();
        host.client.openModConfigScreen("face_of_horror");
        // The label names what a click would do: with every row on it offers OFF, and once row 0
        // (a.png) is off it offers ON.
        assertEquals("All: OFF", allLabel());
        clickRow(TOGGLE_X, 0); // rows: a.png, b.png, face1.png
        host.tick();
        assertEquals("All: ON", allLabel());

        // c.png is written after the list was built, so this save omits it; it shows up only
        // through the reload that Save triggers.
        png("c.png");
        click(widget("Save"));
        assertEquals(Map.of(a, false, b, true, face1, true), saved("texture_selection", "enabledTextures"));
        assertTrue(JumpscareTextures.getVariants().contains(new ResourceLocation(c)), "save reloads the resources");

        host.tick(); // the list is rebuilt after the reload, with c.png on
        // Only Custom turns on every external texture and turns off the built-in one, as the next
        // map shows.
        click(widget("Only Custom"));
        click(widget("Save"));
        assertEquals(Map.of(a, true, b, true, c, true, face1, false), saved("texture_selection", "enabledTextures"));

        // The first click enables everything, so the label flips to OFF; the second click disables
        // all four entries, which Save then writes.
        click(widget("All: ON"));
        assertEquals("All: OFF", allLabel());
        click(widget("All: OFF"));
        assertEquals("All: ON", allLabel());
        click(widget("Save"));
        assertEquals(Map.of(a, false, b, false, c, false, face1, false), saved("texture_selection", "enabledTextures"));
    }

    @Test
    void soundListScrollsPlaysPreviewsAndOpensFolders() throws IOException {
        Path sounds = game.resolve("face-of-horror/custom_sounds");
        Files.writeString(sounds.resolve("death/Scream.ogg"), "x");
        host.client.m_91391_().join();
        host.client.openModConfigScreen("face_of_horror");
        // Open Folder targets the tab in view: first the faces folder, then the sounds folder
        // after the Sounds tab is chosen.
        click(widget("Open Folder"));
        assertEquals(game.resolve("face-of-horror/custom_faces").toFile(), last(Util.openedFiles()));
        click(widget("Sounds"));
        click(widget("Open Folder"));
        assertEquals(sounds.toFile(), last(Util.openedFiles()));

        // The preview plays a preview/ event whose single entry is the custom sound, so the played
        // location and the chosen sound differ only by that prefix.
        clickRow(PREVIEW_X, 0); // 36 rows: Custom/Death/Scream.ogg first, then the defaults by name
        SoundManager.Played played = (SoundManager.Played) last(host.client.m_91106_().played());
        assertEquals(new ResourceLocation(NS + "preview/custom/death/scream"), played.instance().location());
        assertEquals(new ResourceLocation(NS + "custom/death/scream"), played.sound());

        // Trace: the rows are scream, then ambience-01 and the other defaults; one step makes view
        // row 0 list row 1, which is ambience-01. On the last page, view row 4 is list row 35,
        // which is look-at-me-08; back at the top, row 0 is scream.
        scroll(1, -3); // one row per wheel step
        clickRow(TOGGLE_X, 0);
        scroll(50, -1); // clamped at the last page
        clickRow(TOGGLE_X, 4);
        scroll(50, 1); // clamped at the top
        clickRow(TOGGLE_X, 0);
        click(widget("Save"));
        Map<String, Object> saved = saved("sound_selection", "enabledSounds");
        // Every one of the 36 sounds is saved with a value, not only the changed ones, and the
        // TreeMap order lists the false keys alphabetically.
        assertEquals(36, saved.size());
        assertEquals(List.of(NS + "ambience-01", NS + "custom/death/scream", NS + "look-at-me-08"),
                saved.keySet().stream().filter(k -> saved.get(k).equals(false)).toList());

        // Only Custom leaves the single custom file as the only enabled entry.
        click(widget("Only Custom"));
        click(widget("Save"));
        Map<String, Object> custom = saved("sound_selection", "enabledSounds");
        assertEquals(List.of(NS + "custom/death/scream"),
                custom.keySet().stream().filter(k -> custom.get(k).equals(true)).toList());
    }
}
