package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the Minecraft class ClientboundAddEntityPacket (not the real code): tells a client an entity appeared. */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final Vec3 position;
    private final float xRot;
    private final float yRot;

    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.type = entity.getType();
        this.position = entity.m_20182_();
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
    }

    public int id() {
        return id;
    }

    public UUID uuid() {
        return uuid;
    }

    public EntityType<?> type() {
        return type;
    }

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }
}
