package standin;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example, part of the host stand-in (not Minecraft or Forge code). It does the host's
 * part the way a player starts the game with the mod in the mods folder: loads the mod from its jar,
 * starts the client and a singleplayer world, types the given commands, runs the given number of
 * ticks and prints what the mod does as it happens. With --screenshot it saves the open screen as
 * a PNG at the end.
 *
 * Options: --mod JAR (default mod/target/face_of_horror-1.0.0.jar), --gamedir DIR (default run),
 * --ticks N (default 3000), --command "/faceofhorror ..." (repeatable), --screenshot FILE.png
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        Path mod = Path.of("mod/target/face_of_horror-1.0.0.jar");
        Path gameDir = Path.of("run");
        int ticks = 3000;
        List<String> commands = new ArrayList<>();
        Path screenshot = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--mod" -> mod = Path.of(args[++i]);
                case "--gamedir" -> gameDir = Path.of(args[++i]);
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--command" -> commands.add(args[++i]);
                case "--screenshot" -> screenshot = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }

        // The mod jar goes into a child URLClassLoader here; Forge loads mod jars into a module
        // layer of its own through ModLauncher.
        ClassLoader loader = new URLClassLoader(new URL[]{mod.toUri().toURL()}, Start.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Host host = Host.start(gameDir, mod, loader, true);
        System.out.println("Game started with the mod from " + mod + "; running " + ticks + " ticks.");
        Trace.printing = true;
        for (String command : commands) {
            host.runCommand(command);
        }
        host.tick(ticks);
        if (screenshot != null) {
            if (host.client.screen() == null) {
                System.out.println("No screen is open; nothing saved.");
            } else {
                host.client.saveScreenshot(screenshot);
                System.out.println("Saved the open screen to " + screenshot);
            }
        }
        System.out.println("Stopped after " + ticks + " ticks.");
    }
}
