/*
 * Declares an entity with no state and no behaviour. The overrides for synced data, loading and
 * saving are all empty, so nothing is stored with it. Its spawn packet comes from
 * NetworkHooks.getEntitySpawningPacket.
 */
package Nihil.Mods.face_of_horror.Entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Spirit of the Harvest Moon. It has no behaviour of its own.
 */
public class SpiritOfTheHarvestMoonEntity extends Entity {

    public SpiritOfTheHarvestMoonEntity(EntityType<? extends SpiritOfTheHarvestMoonEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
