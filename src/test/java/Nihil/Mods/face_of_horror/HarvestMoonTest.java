/*
 * Checks that applying the server config from the client switches the harvest moon event off
 * cleanly and leaves it running otherwise. eventRunning builds a live event: allowEvent turned on
 * through the same network message the config screen sends, the world flag set and saved, and a
 * spirit placed in the level. flagAfterReload saves and unloads the data storage so the flag is
 * read back from what was stored, not from memory.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Events.FaceOfHorrorWorldData;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.DimensionDataStorage;
import standin.Host;

class HarvestMoonTest {
    static final Host host = TestGame.host();
    /**
     * The level's saved-data storage, where FaceOfHorrorWorldData.get finds the event flag.
     */
    static final DimensionDataStorage storage = host.level.m_8895_();

    /** The event running: switched on, the world's flag set and saved, a spirit in the level. */
    static SpiritOfTheHarvestMoonEntity eventRunning() {
        // Turned on first so the later apply that turns it off is a real change.
        apply("allowEvent", true);
        FaceOfHorrorWorldData.get(host.level).setFullMoonEventActive(true);
        storage.save();
        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), host.level);
        spirit.m_6034_(3.5, 64, 3.5);
        host.level.m_7967_(spirit);
        return spirit;
    }

    /** Sends the server tab's apply with one value, as the screen's Save does. */
    static void apply(String key, boolean value) {
        CompoundTag values = new CompoundTag();
        values.m_128379_(key, value);
        // A client-to-server message carrying only this key, as the config screen's Save sends it.
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(values));
    }

    static boolean flagAfterReload() {
        storage.save();
        // After unloading, get has to read the data back, so the result reflects what save wrote.
        storage.unload();
        return FaceOfHorrorWorldData.get(host.level).isFullMoonEventActive();
    }

    @Test
    void switchingTheEventOffClearsTheFlagAndRemovesSpirits() {
        SpiritOfTheHarvestMoonEntity spirit = eventRunning();
        apply("allowEvent", false);
        assertFalse(JumpscareConfig.SERVER.allowEvent.get());
        // The spirit from eventRunning is affected: m_213877_ now returns true.
        assertTrue(spirit.m_213877_());
        assertFalse(flagAfterReload());
    }

    @Test
    void otherAppliesLeaveTheEventRunning() {
        SpiritOfTheHarvestMoonEntity spirit = eventRunning();
        // An apply of another key, then allowEvent true again, must not count as switching the
        // event off.
        apply("playSounds", true);
        apply("allowEvent", true);
        assertFalse(spirit.m_213877_());
        assertTrue(flagAfterReload());
        // The spirit is still in the level, so it is cleared here for later tests.
        spirit.m_146870_();
    }
}
