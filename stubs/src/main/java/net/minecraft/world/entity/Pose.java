package net.minecraft.world.entity;

/** Stand-in of the Minecraft enum Pose (not the real code): an entity's body pose. */
public enum Pose {
    STANDING
}
