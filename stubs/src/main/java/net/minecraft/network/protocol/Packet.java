package net.minecraft.network.protocol;

/** Stand-in of the Minecraft interface Packet (not the real code): a message for the given kind of listener. */
public interface Packet<T> {
}
