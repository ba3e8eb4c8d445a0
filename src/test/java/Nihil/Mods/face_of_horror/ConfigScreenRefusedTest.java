/*
 * Checks that on a server the class comment says is not the player's own, a player at permission
 * level 0 cannot switch to the server tab and has an apply packet ignored with no reply. The
 * config command still opens that tab, but read-only, refusing typing and Save. Raising the level
 * to 2 makes the same packet take effect on the server and in the client state at once.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import standin.Host;

/** On a server that is not the player's own, only an operator may change the server config. */
class ConfigScreenRefusedTest {
    static final Host host = TestGame.host(false);

    /**
     * Only the defaultMin key is sent, so every other server value stays as it is.
     */
    static void apply(int defaultMin) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("defaultMin", defaultMin);
        HFNetwork.CHANNEL.sendToServer(new ApplyServerConfigC2S(tag));
    }

    @Test
    void nonOperatorIsRefusedAndAnOperatorIsNot() {
        host.player.setPermissionLevel(0);
        host.client.openModConfigScreen("face_of_horror");
        AbstractWidget serverTab = widget("Server");
        assertFalse(serverTab.f_93623_);
        // Recording the snapshot version lets the test prove later that a refused apply got no
        // answer.
        int version = ClientConfigState.snapshotVersion;
        click(serverTab);
        host.tick();
        assertFalse(field("default minutes").f_93624_, "still on the client tab");

        apply(123);
        host.tick();
        // The refused apply left the interval at 5.
        assertEquals(5, JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        assertEquals(version, ClientConfigState.snapshotVersion, "no answer");

        host.runCommand("/faceofhorror config server"); // opens read-only
        host.tick();
        click(field("default minutes"));
        assertFalse(field("default minutes").type("9"));
        assertFalse(widget("Save").f_93623_);

        // Level 2 is enough: the apply takes effect without a tick, and the client state already
        // holds the echoed value.
        host.player.setPermissionLevel(2);
        apply(123);
        assertEquals(123, JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        assertEquals(123, ClientConfigState.defaultIntervalMin);
    }
}
