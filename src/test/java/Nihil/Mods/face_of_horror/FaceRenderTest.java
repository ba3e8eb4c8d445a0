/*
 * Checks how a face entity is drawn by placing faces around the player, rendering a frame through
 * the host client and measuring the four camera-relative vertices of the face's quad. Before each
 * test, onlyThePlayer removes every face and returns the player to (0.5, 64, 0.5) at yaw 0, so
 * faces and stances never leak between tests. Faces come from face(...) or from loaded, which
 * builds one from a saved tag so that animation state or UUID can be set directly. settledOffset
 * renders repeatedly because a spotted face's shift away from a wall is only measured once it has
 * settled.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareClientReload;
import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Registry.ModEntities;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class FaceRenderTest {
    /**
     * Shared with every other test class through TestGame.host(), so level and player state carry
     * over unless cleaned up.
     */
    static final Host host = TestGame.host();

    @BeforeEach
    void onlyThePlayer() {
        // Each FaceEntity in the level is passed to m_146870_, so every test starts with no faces;
        // other entities stay.
        host.level.entities().stream().filter(e -> e instanceof FaceEntity).forEach(e -> e.m_146870_());
        stand(0.5, 0.5, 0);
    }

    static void stand(double x, double z, float yaw) {
        // Height is always 64; only x, z and yaw vary between tests.
        host.player.m_6034_(x, 64, z);
        host.player.m_146922_(yaw);
    }

    /** A face read from saved data (a reloaded world), added at the position. */
    static FaceEntity loaded(CompoundTag tag, double x, double y, double z) {
        // Built here rather than through face(...) so the tag's values reach the entity before it
        // joins the level.
        FaceEntity face = new FaceEntity(ModEntities.JUMPSCARE.get(), host.level);
        face.load(tag);
        // Set after load, so the coordinates passed in are the ones used whatever the tag holds.
        face.m_6034_(x, y, z);
        // Fails here if the level refuses the entity, rather than later with an empty quad.
        assertTrue(host.level.m_7967_(face));
        return face;
    }

    static CompoundTag animation(int id, int tick) {
        CompoundTag tag = new CompoundTag();
        // DisappearAnimation picks the animation (1 fades and 2 shakes in the tests below) and
        // DisappearAnimationTick says how far it has run.
        tag.m_128405_("DisappearAnimation", id);
        tag.m_128405_("DisappearAnimationTick", tick);
        return tag;
    }

    /** The face's quad in a new frame: bottom left, top left, top right, bottom right, relative to the camera. */
    static List<Vertex> quad(FaceEntity face) {
        // Renders a fresh frame at partial tick 0 and keeps only the vertices batched under this
        // face's texture, so a face drawn with another texture, or not drawn, gives an empty list.
        return host.client.renderFrame(0).vertices(RenderType.m_110473_(JumpscareTexturePicker.forEntity(face.m_20148_())));
    }

    static Vec3 at(Vertex v) {
        return new Vec3(v.x(), v.y(), v.z());
    }

    static Vec3 bottomCentre(List<Vertex> quad) {
        // Adds vertex 0 (bottom left) and vertex 3 (bottom right) and halves them, giving the
        // middle of the bottom edge, where an unshifted face's position lands.
        return at(quad.get(0)).m_82549_(at(quad.get(3))).m_82490_(0.5);
    }

    /** How far the spotted face's quad has moved from the face, once its offset has settled over 15 frames. */
    static Vec3 settledOffset(FaceEntity spotted) {
        // The unshifted bottom centre: the face's position relative to the eyes, because the
        // vertices are relative to the camera.
        Vec3 base = spotted.m_20182_().m_82546_(host.player.m_146892_());
        List<Vertex> quad = null;
        // Only the fifteenth frame's quad is kept; measuring earlier would catch the offset part
        // way.
        for (int frame = 0; frame < 15; frame++) {
            quad = quad(spotted);
        }
        return bottomCentre(quad).m_82546_(base);
    }

    @Test
    void testQuadFacesCameraAndGrowsWithDistance() {
        FaceEntity face = face(6.5, 64, 8.5); // 10 blocks away
        List<Vertex> quad = quad(face);
        assertEquals(4, quad.size());
        Vec3 base = bottomCentre(quad);
        // With nothing shifting it, the bottom centre sits exactly at the face's position seen
        // from the eyes.
        assertEquals(0.0, base.m_82546_(face.m_20182_().m_82546_(host.player.m_146892_())).m_82553_(), 1e-4);
        Vec3 width = at(quad.get(3)).m_82546_(at(quad.get(0)));
        // No vertical part, so the bottom edge is level.
        assertEquals(0.0, width.f_82480_, 1e-4);
        // A zero dot product with the horizontal direction to the face means the bottom edge is
        // perpendicular to the line of sight.
        assertEquals(0.0, width.m_82526_(new Vec3(base.f_82479_, 0, base.f_82481_)), 1e-4, "faces the camera");
        // Width grows 2/16 per block: at 10 blocks (dx 6, dz 8) it is 2 + 20/16 = 3.25.
        assertEquals(2 + 2 * 10 / 16.0, width.m_82553_(), 1e-4);
        // Removed so that only the new face can add vertices to the batch measured next.
        face.m_146870_();
        List<Vertex> far = quad(face(0.5, 64, 24.5));
        // At 24 blocks the formula would give 2 + 48/16 = 5; the width stays at 4, the value
        // reached at 16 blocks.
        assertEquals(4.0, at(far.get(3)).m_82546_(at(far.get(0))).m_82553_(), 1e-4, "capped from 16 blocks on");
    }

    @Test
    void testPitchClampedTo30Degrees() {
        List<Vertex> quad = quad(face(0.5, 50, 4.5)); // about 75 degrees below the eyes
        Vec3 height = at(quad.get(1)).m_82546_(at(quad.get(0)));
        // The left edge (vertex 1 minus vertex 0) makes acos(y / length) with straight up; it must
        // be exactly the 30-degree clamp, not about 75.
        assertEquals(30.0, Math.toDegrees(Math.acos(height.f_82480_ / height.m_82553_())), 0.01);
    }

    @Test
    void testSpottedFaceMovesOutFromBehindWall() {
        // Yaw 90 looks along -x down the row z = 8.5, where the face is in open view.
        stand(3.5, 8.5, 90); // looking west along a clear row
        FaceEntity spotted = face(-0.5, 64, 8.5);
        // One tick lets the mod see the player looking at the face and mark it spotted.
        host.tick();
        assertTrue(spotted.hasBeenSpotted());
        stand(0.5, 0.5, 0); // now the wall end hides it
        Vec3 moved = settledOffset(spotted);
        // The settled shift is 1.2 blocks long.
        assertEquals(1.2, moved.m_82553_(), 0.01);
        // Its y part alone exceeds 1.1 of those 1.2, so the face rises almost straight up.
        assertTrue(moved.f_82480_ > 1.1, "raised above the wall: " + moved);

        spotted.m_146870_();
        Vec3 base = spotted.m_20182_().m_82546_(host.player.m_146892_());
        // A new face in the same spot has never been spotted, so it stays exactly at its position
        // despite the wall; base still fits because both faces share one position.
        assertEquals(0.0, bottomCentre(quad(face(-0.5, 64, 8.5))).m_82546_(base).m_82553_(), 1e-4, "unspotted: no offset");
    }

    @Test
    void testFaceSeenFromAboveTiltsItsProbesWithTheQuad() {
        // Eyes 8 blocks above the face and 10 blocks back along z, looking toward -z with pitch
        // 35, past the 30-degree clamp.
        host.player.m_6034_(0.5, 72, 22.5);
        host.player.m_146922_(180);
        host.player.m_146926_(35); // looking down at the face, over 30 degrees
        FaceEntity spotted = face(0.5, 64, 12.5);
        host.tick();
        assertTrue(spotted.hasBeenSpotted());
        // A lintel behind the face: the top of the quad, tilted away from the camera, reaches into it.
        for (int x = -3; x <= 3; x++) {
            // The row at y 66, z = 10 lies 2.5 blocks beyond the face from the camera, so only the
            // top of a quad leaning away from the camera reaches it.
            host.level.m_46597_(new BlockPos(x, 66, 10), Blocks.f_50069_.m_49966_());
        }
        Vec3 moved = settledOffset(spotted);
        for (int x = -3; x <= 3; x++) {
            // Cleared before any assertion, so a failure leaves no blocks behind for later tests.
            host.level.m_7471_(new BlockPos(x, 66, 10), false);
        }
        assertEquals(1.2, moved.m_82553_(), 0.01, "raised clear of the lintel");
        // A clear -z part: the shift follows the quad's tilt away from the camera instead of going
        // straight up.
        assertTrue(moved.f_82481_ < -0.5, "along the quad's own tilt: " + moved);
    }

    @Test
    void testVanishFadesAndMockingShakeShakes() {
        FaceEntity plain = face(0.5, 64, 4.5);
        List<Vertex> still = quad(plain);
        // A face with no animation is fully opaque.
        assertEquals(255, still.get(0).alpha());
        plain.m_146870_();

        FaceEntity vanish = loaded(animation(1, 10), 0.5, 64, 4.5); // half way
        List<Vertex> fading = quad(vanish);
        // At tick 10 of 20 the alpha is 255 × 0.5 = 127.5, stored as 127.
        assertEquals(127, fading.get(0).alpha());
        // Fading leaves the geometry alone: the top right corner is exactly where the plain face
        // had it.
        assertEquals(0.0, at(fading.get(2)).m_82546_(at(still.get(2))).m_82553_(), 1e-6);
        vanish.m_146870_();
        // At tick 20 nothing is drawn; that face is still in the level, so onlyThePlayer clears it
        // next.
        assertTrue(quad(loaded(animation(1, 20), 0.5, 64, 4.5)).isEmpty(), "gone at the end");
        onlyThePlayer();

        List<Vertex> shaking = quad(loaded(animation(2, 25), 0.5, 64, 4.5));
        assertEquals(255, shaking.get(0).alpha());
        // Animation 2 keeps full opacity but moves the corner more than 0.01 from the plain
        // face's.
        assertTrue(at(shaking.get(2)).m_82546_(at(still.get(2))).m_82553_() > 0.01);
    }

    @Test
    void testBlockLightRaisedToAtLeast5() {
        FaceEntity face = face(0.5, 64, 4.5);
        // The first vertex's light must equal LightTexture.m_109885_(5, 15) at this spot.
        assertEquals(LightTexture.m_109885_(5, 15), quad(face).get(0).light());
    }

    @Test
    void testEachFaceKeepsItsOwnTexture() throws IOException {
        // Two custom images make a pool with more than one face, so different UUIDs can land on
        // different textures.
        Path folder = JumpscareClientReload.customFacesFolder();
        Files.createDirectories(folder);
        for (String name : List.of("a.png", "b.png")) {
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve(name).toFile());
        }
        // join() blocks until the call's work is done, so the new images are indexed before any
        // face picks a texture.
        host.client.m_91391_().join();

        FaceEntity first = withUuid(new UUID(0, 0));
        FaceEntity second = withUuid(new UUID(0, 1));
        // The texture comes from the UUID alone; these two fixed UUIDs make the picks repeatable
        // and distinct.
        assertNotEquals(JumpscareTexturePicker.forEntity(first.m_20148_()), JumpscareTexturePicker.forEntity(second.m_20148_()));
        // Each face's quad is drawn under its own texture, not a shared one.
        assertEquals(4, quad(first).size());
        assertEquals(4, quad(second).size());
    }

    static FaceEntity withUuid(UUID uuid) {
        CompoundTag tag = new CompoundTag();
        // A tag holding only a UUID, so the two faces share one spot and differ only in UUID.
        tag.m_128362_("UUID", uuid);
        return loaded(tag, 0.5, 64, 4.5);
    }
}
