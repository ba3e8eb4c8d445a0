package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;

/** Stand-in of the Minecraft/Forge class NetworkHooks (not the real code). */
public class NetworkHooks {
    private NetworkHooks() {}

    /** The packet that tells a client the entity appeared. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Forge's version sends its own spawn message on its channel, not this vanilla packet.
        return new ClientboundAddEntityPacket(entity);
    }
}
