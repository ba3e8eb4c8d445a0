/*
 * Shares one game per test JVM: the first host call starts a Host in a new temporary folder with
 * the mod loaded from target/classes, and every later call and helper reuses that instance. The
 * helpers find widgets on the open screen by their label and click the widget's centre through the
 * screen's own mouse handler, so a test drives menus the way a player would.
 */
package Nihil.Mods.face_of_horror;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.phys.Vec3;
import standin.Host;

/**
 * Starts the stand-in host with the mod from its classes folder, as the game loads it, once per
 * test class: each test class runs in its own JVM (see mod/pom.xml), like one game session.
 */
public final class TestGame {
    private static Host host;

    private TestGame() {}

    /** The singleplayer game with one op player facing a wall corner, at night. */
    public static synchronized Host host() {
        return host(true);
    }

    /** singlePlayer false plays a client of a server that is not its own (a dedicated server). */
    public static synchronized Host host(boolean singlePlayer) {
        // The flag only counts on the first call. Once the host has started, host(false) returns
        // the same host in whatever mode it was started in.
        if (host == null) {
            try {
                Path gameDir = Files.createTempDirectory("face_of_horror-game");
                host = Host.start(gameDir, Path.of("target/classes"), TestGame.class.getClassLoader(), singlePlayer);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return host;
    }

    /** A face spawned at the position, aimed at the player as the mod spawns it. */
    public static FaceEntity face(double x, double y, double z) {
        // Reads the static host directly, so it throws NullPointerException unless host() ran
        // first.
        return FaceEntity.spawnAt(host.level, new Vec3(x, y, z), host.player);
    }

    public static Screen screen() {
        return host.client.screen();
    }

    /** The visible widget with this label. */
    public static AbstractWidget widget(String label) {
        return screen().widgets().stream()
                .filter(w -> w.f_93624_ && w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /** A mouse click in the middle of the widget, routed by the screen. */
    public static void click(AbstractWidget w) {
        // Dividing by 2.0 keeps half pixels: x 10 with width 21 gives 20.5. The trailing 0 is
        // passed as the button.
        screen().m_6375_(w.x() + w.width() / 2.0, w.y() + w.height() / 2.0, 0);
    }

    /** The server tab's number field with this name. */
    public static EditBox field(String name) {
        // Unlike widget, this matches an EditBox whether or not it is visible, and throws
        // NoSuchElementException when none matches.
        return (EditBox) screen().widgets().stream()
                .filter(w -> w instanceof EditBox && w.getMessage().getString().equals(name)).findFirst().orElseThrow();
    }
}
