/*
 * Only GAMEDIR and CONFIGDIR exist here; Forge's FMLPaths also lists others, such as MODSDIR.
 */
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in of the Minecraft/Forge class FMLPaths (not the real code): the game folder and its config folder. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private Path path;

    /** Sets GAMEDIR to gameDir and CONFIGDIR to gameDir/config (created). */
    public static void setup(Path gameDir) {
        Path config = gameDir.resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GAMEDIR.path = gameDir;
        CONFIGDIR.path = config;
    }

    public Path get() {
        if (path == null) {
            throw new IllegalStateException("FMLPaths." + name() + " read before FMLPaths.setup");
        }
        return path;
    }
}
