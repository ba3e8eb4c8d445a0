package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in of the Minecraft class ClientboundAddEntityPacket (not the real code): tells a client an entity appeared.
 * The client here sees the server's entities directly, so the packet carries nothing.
 */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /**
     * Ignores the entity; the Minecraft packet copies its id, type and position.
     */
    public ClientboundAddEntityPacket(Entity entity) {
    }
}
