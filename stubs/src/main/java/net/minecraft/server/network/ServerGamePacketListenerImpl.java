package net.minecraft.server.network;

import net.minecraft.network.Connection;

/** Stand-in of the Minecraft class ServerGamePacketListenerImpl (not the real code): a player's play connection. */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;

    /**
     * Minecraft's constructor also takes the server and the player.
     */
    public ServerGamePacketListenerImpl(Connection connection) {
        this.f_9742_ = connection;
    }
}
