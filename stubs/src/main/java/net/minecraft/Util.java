package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.Trace;

/** Stand-in of the Minecraft/Forge class Util (not the real code): the platform, which records what it is asked to open. */
public class Util {
    private static final List<File> OPENED = new ArrayList<>();

    private Util() {
    }

    /** The operating system this runs on. */
    public enum OS {
        LINUX,
        WINDOWS,
        OSX,
        UNKNOWN;

        /** Records the file or folder instead of starting the desktop's file browser. */
        public void m_137644_(File file) {
            synchronized (OPENED) {
                OPENED.add(file);
            }
            Trace.event("screen", "open folder " + file);
        }
    }

    /**
     * Has no SOLARIS case, so a Solaris or SunOS name falls to UNKNOWN, where the real method
     * reports SOLARIS.
     */
    public static OS m_137581_() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) {
            return OS.WINDOWS;
        }
        if (name.contains("mac")) {
            return OS.OSX;
        }
        if (name.contains("linux") || name.contains("unix")) {
            return OS.LINUX;
        }
        return OS.UNKNOWN;
    }

    /** Every file or folder that was asked to be opened, oldest first. */
    public static List<File> openedFiles() {
        synchronized (OPENED) {
            return List.copyOf(OPENED);
        }
    }
}
