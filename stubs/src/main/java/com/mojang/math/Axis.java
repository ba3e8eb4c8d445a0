package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in of the Minecraft/Forge class Axis (not the real code): rotations about a world axis. */
@FunctionalInterface
public interface Axis {
    /**
     * Three axes here; the real interface has six (both signs).
     */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** Rotation by an angle in radians. */
    Quaternionf rotation(float radians);

    /** Rotation by an angle in degrees. */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
