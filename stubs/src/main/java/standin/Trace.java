package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host stand-in (not Minecraft or Forge code): the line log of what the mod does in the
 * started game. Each area of the stand-in reports here as it happens (sounds, particles, blocks,
 * entities, effects, chat, channel messages, screens); the example prints the lines.
 */
public final class Trace {
    private static final List<String> LINES = new ArrayList<>();
    /** Set by the example so that every line is printed as it is reported. */
    public static boolean printing = false;
    /** The game tick the lines are stamped with; the host advances it. */
    public static long tick = 0;

    private Trace() {}

    public static synchronized void event(String kind, String text) {
        String line = "t=" + tick + " [" + kind + "] " + text;
        LINES.add(line);
        if (printing) {
            System.out.println(line);
        }
    }

    public static synchronized List<String> lines() {
        return List.copyOf(LINES);
    }
}
