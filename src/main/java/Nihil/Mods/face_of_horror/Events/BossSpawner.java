/*
 * Ends the Harvest Moon event for one level: it clears the flag in FaceOfHorrorWorldData and
 * removes every SpiritOfTheHarvestMoonEntity found among the level's entities.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Harvest Moon event control. Turning the event off clears the world's flag and removes the
 * spirits of the level.
 */
public class BossSpawner {

    public static void disableHarvestMoonEvent(ServerLevel level) {
        FaceOfHorrorWorldData.get(level).setFullMoonEventActive(false);
        // Spirits are gathered first and removed afterwards, so m_146870_ is never called while
        // m_8583_ is being walked.
        List<Entity> spirits = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SpiritOfTheHarvestMoonEntity) {
                spirits.add(entity);
            }
        }
        spirits.forEach(Entity::m_146870_);
    }
}
