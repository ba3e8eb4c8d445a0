package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in of the Minecraft class DamageSource (not the real code): a kind of damage and the entity that
 * caused it (e.g. the archer); the one that dealt it (directEntity, e.g. an arrow) is not kept.
 */
public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    /**
     * Takes a message id where the real constructor takes a damage type holder.
     */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return causingEntity == null ? msgId : msgId + " from " + causingEntity;
    }
}
