package net.minecraftforge.api.distmarker;

/** Stand-in of the Minecraft/Forge class Dist (not the real code). */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
