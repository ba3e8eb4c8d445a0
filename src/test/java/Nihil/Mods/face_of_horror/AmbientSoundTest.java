/*
 * Checks AmbientSoundManager through a test host shared by all tests. Each test ticks until the
 * player has been sent one more ambience sound and measures how many ticks that took. Because the
 * host and config carry over between tests, every test first waits out whatever schedule the
 * previous one left.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import standin.Host;

class AmbientSoundTest {
    static final Host host = TestGame.host();
    static final JumpscareConfig.ServerConfig cfg = JumpscareConfig.SERVER;

    static long ambience() {
        return host.player.notifySounds().stream()
                .filter(s -> s.sound() == SoundRegistry.AMBIENCE.get() && s.source() == SoundSource.AMBIENT).count();
    }

    /** Ticks until the ambience plays to the player: the ticks it took, or -1 after max. */
    static int ticksToAmbience(int max) {
        long before = ambience();
        for (int i = 1; i <= max; i++) {
            host.tick();
            if (ambience() > before) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void ambiencePlaysEveryIntervalToThePlayer() {
        cfg.ambientSoundIntervalMinutes.set(1);
        // Waiting up to 6001 ticks clears a leftover schedule of up to five minutes. After that
        // play, a 1-minute interval gives exactly 1200 ticks, twice in a row.
        assertTrue(ticksToAmbience(6001) > 0);
        assertEquals(1200, ticksToAmbience(1300));
        assertEquals(1200, ticksToAmbience(1300));
    }

    @Test
    void noAmbienceWithPlaySoundsOff() {
        cfg.ambientSoundIntervalMinutes.set(1);
        assertTrue(ticksToAmbience(6001) > 0);
        cfg.playSounds.set(false);
        try {
            // 2500 ticks span two 1200-tick intervals with no play; the finally block puts
            // playSounds back for the other tests.
            assertEquals(-1, ticksToAmbience(2500));
        } finally {
            cfg.playSounds.set(true);
        }
    }

    @Test
    void serverTabApplyReschedulesAtOnce() throws IOException {
        cfg.ambientSoundIntervalMinutes.set(5);
        assertTrue(ticksToAmbience(6001) > 0);
        // This is 100 ticks into a 6000-tick wait, so the apply must restart the wait: the next
        // play comes 1200 ticks later, not after the 5900 that were left.
        host.tick(100);
        CompoundTag values = new CompoundTag();
        values.m_128405_("ambientSoundMin", 1);
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(values));
        assertEquals(1, ClientConfigState.ambientSoundIntervalMin);
        assertTrue(Files.readString(host.server.worldDir().resolve("serverconfig/face_of_horror-server.toml"))
                .contains("ambientSoundIntervalMinutes = 1"));
        assertEquals(1200, ticksToAmbience(1300));
    }
}
