package net.minecraft.network;

/**
 * Stand-in of the Minecraft class Connection (not the real code): one player's link to the server.
 * Both sides run in one process, so it carries nothing itself; the channel tells connections apart
 * by identity.
 */
public class Connection {
}
