package Nihil.Mods.face_of_horror;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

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
}
