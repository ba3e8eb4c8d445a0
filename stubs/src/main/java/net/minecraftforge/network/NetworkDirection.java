/*
 * Forge's LOGIN directions are absent here.
 */
package net.minecraftforge.network;

/** Stand-in of the Minecraft/Forge class NetworkDirection (not the real code). */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
