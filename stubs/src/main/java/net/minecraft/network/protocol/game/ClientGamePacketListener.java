package net.minecraft.network.protocol.game;

/** Stand-in of the Minecraft interface ClientGamePacketListener (not the real code): the client's side of play. */
public interface ClientGamePacketListener {
}
