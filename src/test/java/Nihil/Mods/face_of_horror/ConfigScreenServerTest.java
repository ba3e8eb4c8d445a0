/*
 * Exercises the server half of the config screen. The server tab fetches and shows live values,
 * and typed edits are filtered and clamped on Save. The result is written to the world's
 * serverconfig TOML and echoed back to the client. The apply packet changes only the keys it
 * carries, and only for the world's owner, and the config command opens the screen on the tab it
 * names. The tests change the shared JumpscareConfig.SERVER values, which persist between tests,
 * so assertions that depend on earlier state read the current value first.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Events.FaceOfHorrorWorldData;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.util.List;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The config screen's server tab, the server's apply, and the screen the server opens. */
class ConfigScreenServerTest {
    static final Host host = TestGame.host();
    static final JumpscareConfig.ServerConfig SERVER = JumpscareConfig.SERVER;

    /**
     * Clicks the box, then backspaces until backspace reports false, which leaves the box empty
     * before the new text is typed.
     */
    static EditBox retype(String name, String text) {
        EditBox box = field(name);
        click(box);
        while (box.backspace()) { }
        box.type(text);
        return box;
    }

    @Test
    void serverTabShowsEditsAndSavesTheServerValues() {
        // Both values are set before the screen opens, so the 42 in the field can only come from
        // the server's reply to the tab's request, which arrives after the tick.
        SERVER.variationSeconds.set(42);
        FaceOfHorrorWorldData.get(host.level).setFullMoonEventActive(true);
        host.client.openModConfigScreen("face_of_horror");
        click(widget("Server"));
        host.tick();
        assertEquals("42", field("variation (sec)").m_94155_(), "the tab asked the server for its values");

        assertEquals("999", retype("default minutes", "999").m_94155_());
        // Typing -7x leaves 7 because the box accepts only digits.
        assertEquals("7", retype("full-moon minutes", "-7x").m_94155_());
        // These coordinates are the paralysis toggle, row 2 of the left column; clicking it turns
        // paralysis off.
        screen().m_6375_(178, 118, 0); // the paralysis toggle (row 2 of the left column)
        click(widget("Save"));

        // 999 is clamped to the upper bound of 300.
        assertEquals(300, SERVER.defaultIntervalMinutes.get(), "save clamps to 1..300");
        assertEquals(7, SERVER.fullMoonIntervalMinutes.get());
        assertFalse(SERVER.applyParalysis.get());
        assertEquals(42, SERVER.variationSeconds.get());
        // Saving with the full-moon event off clears the world flag that was set at the start.
        assertFalse(FaceOfHorrorWorldData.get(host.level).isFullMoonEventActive(), "event off clears the flag");
        try (CommentedFileConfig file = CommentedFileConfig.of(
                host.server.worldDir().resolve("serverconfig/face_of_horror-server.toml"))) {
            file.load();
            assertEquals(300, file.<Integer>get(List.of("jumpscare_timing", "defaultIntervalMinutes")));
            assertFalse(file.<Boolean>get(List.of("jumpscare_timing", "applyParalysis")));
        }
        // The server's echo reaches the open screen only after a tick.
        host.tick();
        assertEquals("300", field("default minutes").m_94155_(), "the server's answer is shown");
        assertFalse(ClientConfigState.applyParalysis);
    }

    @Test
    void applyClampsAmbientMinutesAndChangesOnlyTheKeysSent() {
        // Level 0 still succeeds here because this host's player owns the singleplayer world,
        // unlike the host in ConfigScreenRefusedTest.
        host.player.setPermissionLevel(0); // the singleplayer world's owner may without op
        int defaultMin = SERVER.defaultIntervalMinutes.get();
        CompoundTag low = new CompoundTag();
        low.m_128405_("ambientSoundMin", 0);
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(low));
        // 0 is raised to the lower bound of 1, and the client state has it without a tick.
        assertEquals(1, SERVER.ambientSoundIntervalMinutes.get());
        assertEquals(1, ClientConfigState.ambientSoundIntervalMin);

        CompoundTag high = new CompoundTag();
        high.m_128405_("ambientSoundMin", 500);
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(high));
        assertEquals(300, SERVER.ambientSoundIntervalMinutes.get());
        assertEquals(300, ClientConfigState.ambientSoundIntervalMin);
        // Neither tag carried defaultMin, so that value is still the one read at the start.
        assertEquals(defaultMin, SERVER.defaultIntervalMinutes.get());

        ServerPlayer guest = host.server.addPlayer("Guest", 0); // joined the world opened to LAN
        // Calling handle directly with a context for the guest makes the guest the sender, and the
        // value stays at 300.
        ApplyServerConfigC2S.handle(new ApplyServerConfigC2S(low), () -> new NetworkEvent.Context(guest));
        assertEquals(300, SERVER.ambientSoundIntervalMinutes.get(), "only the world's owner may");
        host.server.removePlayer(guest);
        host.player.setPermissionLevel(4);
    }

    @Test
    void configCommandOpensTheScreenOnTheTabItNames() {
        // Setting effectTime first means the field must show 77, which proves the tab was filled
        // from the current server values.
        SERVER.effectTime.set(77);
        host.runCommand("/faceofhorror config server");
        host.tick();
        assertInstanceOf(HFConfigScreen.class, screen());
        assertTrue(field("paralysis ticks").f_93624_, "server tab");
        assertEquals("77", field("paralysis ticks").m_94155_());

        host.runCommand("/faceofhorror config");
        host.tick();
        assertFalse(field("paralysis ticks").f_93624_, "client tab");
        assertTrue(widget("Only Custom").f_93623_);
    }
}
