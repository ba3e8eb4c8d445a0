/*
 * Checks that a spotted face pulls the client view onto it and holds it there until the face is
 * gone. It counts SyncCameraStateS2C lines in the trace to see how many lock messages were sent.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Trace;

class CameraLockTest {
    static final Host host = TestGame.host();

    /**
     * Compares the view direction with the unit direction to the face's eyes. The tests read 1.0
     * as looking straight at the face and anything under 0.95 as looking elsewhere.
     */
    static double aim(FaceEntity face) {
        LocalPlayer view = host.client.f_91074_;
        return view.m_20154_().m_82526_(face.m_146892_().m_82546_(view.m_146892_()).m_82541_());
    }

    static void turnAway() {
        host.player.m_146922_(0);
        host.player.m_146926_(0);
    }

    static long cameraMessages() {
        return Trace.lines().stream().filter(l -> l.contains("SyncCameraStateS2C")).count();
    }

    @Test
    void testSpottedFaceHoldsTheViewUntilItIsGone() {
        // Behind the wall corner: never spotted, so nothing is sent.
        host.player.m_6034_(-2.5, 64, 0.5);
        FaceEntity hidden = TestGame.face(-2.5, 64, 8.5);
        host.tick(3);
        assertEquals(0, cameraMessages());
        hidden.m_146870_();

        // Off to the side of the player, who looks south, but within view.
        host.player.m_6034_(0.5, 64, 0.5);
        FaceEntity face = TestGame.face(2.5, 64, 4.5);
        assertTrue(aim(face) < 0.95);
        host.tick();
        assertEquals(1, cameraMessages());
        assertEquals(1.0, aim(face), 1e-6);
        turnAway();
        host.tick();
        assertEquals(1.0, aim(face), 1e-6, "the lock holds");

        face.m_146870_();
        host.tick();
        turnAway();
        host.tick();
        // The face was removed a tick earlier, so the client dropped the lock on its own; the
        // count still at 1 shows that no second message ended it.
        assertTrue(aim(face) < 0.95, "the face is gone, the view is free");
        assertEquals(1, cameraMessages(), "once per face");
    }
}
