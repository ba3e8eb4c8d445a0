package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.msg.SyncCameraStateS2C;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class CameraLockTest {
    static final Host host = TestGame.host();

    static double aim(FaceEntity face) {
        LocalPlayer view = host.client.f_91074_;
        return view.m_20154_().m_82526_(face.m_146892_().m_82546_(view.m_146892_()).m_82541_());
    }

    static void turnAway() {
        host.player.m_146922_(0);
        host.player.m_146926_(0);
    }

    @Test
    void testCameraFollowsFaceUntilReleasedOrGone() {
        // East of the player, who looks south.
        FaceEntity face = FaceEntity.spawnAt(host.level, new Vec3(6.5, 64, 0.5), host.player);
        HFNetwork.sendToPlayer(host.player, new SyncCameraStateS2C(true, face.m_19879_()));
        assertEquals(0.0, aim(face), 1e-6, "the view turns on the next client tick, not before");
        host.tick();
        assertEquals(1.0, aim(face), 1e-6);
        turnAway();
        host.tick();
        assertEquals(1.0, aim(face), 1e-6, "the lock holds");

        HFNetwork.sendToPlayer(host.player, new SyncCameraStateS2C(false, face.m_19879_()));
        turnAway();
        host.tick();
        assertEquals(0.0, aim(face), 1e-6, "released");

        HFNetwork.sendToPlayer(host.player, new SyncCameraStateS2C(true, face.m_19879_()));
        face.m_146870_();
        host.tick();
        assertEquals(0.0, aim(face), 1e-6, "the face is gone");
    }
}
