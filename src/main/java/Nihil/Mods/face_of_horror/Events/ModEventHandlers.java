/*
 * Listens to every living-damage event and acts only on server players who currently have
 * paralysis, clearing it when the damage source's m_7639_ is a living entity other than that
 * player.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.FaceOfHorror;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "face_of_horror")
public class ModEventHandlers {

    /**
     * Removes Paralysis from the player when another living entity attacks them
     */
    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.m_21023_(FaceOfHorror.PARALYSIS.get())) {
            DamageSource source = event.getSource();

            // Damage whose m_7639_ is not a living entity, or is the player, leaves paralysis in
            // place.
            if (source.m_7639_() instanceof LivingEntity attacker &&
                    attacker != player) {

                player.m_21195_(FaceOfHorror.PARALYSIS.get());
            }
        }
    }
}
