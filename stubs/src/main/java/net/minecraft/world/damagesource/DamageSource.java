package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in of the Minecraft class DamageSource (not the real code): a kind of damage with the entity
 * that dealt it (directEntity, e.g. an arrow) and the one that caused it (e.g. the archer).
 */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity directEntity() {
        return directEntity;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return causingEntity == null ? msgId : msgId + " from " + causingEntity;
    }
}
