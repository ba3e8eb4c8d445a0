/*
 * Keeps, for each player, the game time at which the ambience sound is next due, and checks it at
 * the end of every server tick. A player seen for the first time is scheduled one interval ahead
 * instead of hearing the sound at once. Logout drops the entry, and rescheduleAll resets every
 * online player's time from outside the tick loop.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the ambience sound to each player once every ambientSoundIntervalMinutes while playSounds
 * is on. Schedules are kept per player in game time.
 */
@Mod.EventBusSubscriber(modid = "face_of_horror")
public class AmbientSoundManager {
    private static final Map<UUID, Long> NEXT_PLAY = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // With playSounds off nothing is rescheduled, so an entry that fell due meanwhile plays on
        // the first tick after the setting is turned back on.
        if (event.phase != TickEvent.Phase.END || !JumpscareConfig.SERVER.playSounds.get()) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                // This is the game time of the player's own level, so players in different levels
                // are timed by different clocks.
                long now = level.m_46467_();
                long next = NEXT_PLAY.computeIfAbsent(player.m_20148_(), id -> now + interval());
                if (now >= next) {
                    player.m_6330_(SoundRegistry.AMBIENCE.get(), SoundSource.AMBIENT, 1.0F, 1.0F);
                    // The next time is set from now, not from next, so a late play does not pull
                    // the following ones earlier.
                    NEXT_PLAY.put(player.m_20148_(), now + interval());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        NEXT_PLAY.remove(event.getEntity().m_20148_());
    }

    public static void rescheduleAll(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                NEXT_PLAY.put(player.m_20148_(), level.m_46467_() + interval());
            }
        }
    }

    private static long interval() {
        // The config is read on every call, so a new ambientSoundIntervalMinutes takes effect at
        // the next scheduling.
        return JumpscareConfig.ServerConfig.minutesToTicks(JumpscareConfig.SERVER.ambientSoundIntervalMinutes.get());
    }
}
