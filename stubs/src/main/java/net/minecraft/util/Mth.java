package net.minecraft.util;

/** Stand-in of the Minecraft class Mth (not the real code): small math helpers. */
public final class Mth {
    private Mth() {}

    public static float m_14031_(float radians) {
        // Exact Math.sin here; Minecraft reads a precomputed sine table, so its values differ
        // slightly.
        return (float) Math.sin(radians);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** start + delta * (end - start). */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** The angle in degrees brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
