/*
 * Checks the particle scare end to end: the test command makes the server send a jumpscare
 * particle, the client creates one JumpscareParticle, draws it as a single quad with a face
 * texture from the index, and drops it when its life is over. The quad is measured in
 * camera-relative coordinates, with the camera looking along +z.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.List;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.Host;

class ParticleScareTest {
    static final Host host = TestGame.host();

    @Test
    void testParticleCommandShowsFaceFromPoolThatExpires() {
        host.runCommand("/faceofhorror test particle");
        // The last particle the level recorded carries the mod's particle type.
        assertSame(ParticleRegistry.JUMPSCARE_PARTICLE.get(), host.level.particles().get(host.level.particles().size() - 1).options());
        List<Particle> live = host.client.f_91061_.particles();
        assertEquals(1, live.size());
        assertInstanceOf(JumpscareParticle.class, live.get(0));

        MultiBufferSource.BufferSource frame = host.client.renderFrame(0);
        // One batch: the particle is the only thing drawn.
        assertEquals(1, frame.batches().size());
        ResourceLocation texture = frame.batches().get(0).renderType().texture();
        // Its texture is one of the indexed faces.
        assertTrue(JumpscareTextures.getVariants().contains(texture), texture.toString());
        List<Vertex> quad = frame.batches().get(0).vertices();
        assertEquals(4, quad.size());
        // One block in front of the eyes (the camera looks south, +z), 1.5 wide and high, facing the camera.
        assertEquals(1.0, quad.stream().mapToDouble(Vertex::z).average().orElseThrow(), 1e-4);
        // abs, since which way x runs along the bottom edge depends on how the quad faces the
        // camera.
        assertEquals(1.5, Math.abs(quad.get(3).x() - quad.get(0).x()), 1e-4);
        assertEquals(1.5, quad.get(1).y() - quad.get(0).y(), 1e-4);
        assertEquals(255, quad.get(0).alpha());

        // Still live after 20 ticks; the 21st tick removes it.
        host.tick(20);
        assertEquals(1, host.client.f_91061_.particles().size());
        host.tick();
        assertTrue(host.client.f_91061_.particles().isEmpty());
        // Once expired, nothing is drawn.
        assertTrue(host.client.renderFrame(0).batches().isEmpty());
    }
}
