/*
 * Draws a short-lived face that stays in place in front of the camera. The Factory builds one
 * particle for each request at the given point. The constructor picks the texture once and sets
 * the life to LIFETIME_TICKS. Each frame, m_5744_ builds a four-corner quad around a point one
 * unit along the camera's look vector from the particle's position. It turns the quad by the
 * camera's rotation and writes it into a buffer for the texture's own render type, not into the
 * consumer it is handed.
 */
package Nihil.Mods.face_of_horror.Client.Particles;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The particle scare: one face from the texture pool, drawn as a camera-facing quad just in front
 * of the camera, for about a second. It does not move.
 */
public class JumpscareParticle extends Particle {
    /**
     * Passed to m_107257_ in the constructor, so every instance gets the same life.
     */
    private static final int LIFETIME_TICKS = 20;
    /**
     * The corner offsets of ±1 are scaled by this, so the quad is 1.5 units on each side.
     */
    private static final float HALF_SIZE = 0.75F;
    private static final float DISTANCE_IN_FRONT = 1.0F;

    private final ResourceLocation texture;

    protected JumpscareParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // The texture is drawn once from a random int of f_107223_ and then kept, so one particle
        // never changes face between frames.
        this.texture = JumpscareTexturePicker.forParticle(this.f_107223_.m_188505_());
        this.m_107257_(LIFETIME_TICKS);
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107215_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107217_ = 0.0D;
    }

    @Override
    public ParticleRenderType m_7556_() {
        // The face has its own texture, so it draws itself into its own render type.
        return ParticleRenderType.f_107433_;
    }

    @Override
    public void m_5744_(VertexConsumer unused, Camera camera, float partialTicks) {
        Vec3 cameraPos = camera.m_90583_();
        Vector3f look = camera.m_253058_();
        // Each axis is the particle's position relative to the camera plus the look vector times
        // DISTANCE_IN_FRONT. With the particle at the camera and a look of (0, 0, 1), the centre
        // comes out at (0, 0, 1).
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.f_82479_) + look.x() * DISTANCE_IN_FRONT;
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.f_82480_) + look.y() * DISTANCE_IN_FRONT;
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.f_82481_) + look.z() * DISTANCE_IN_FRONT;
        Quaternionf rotation = camera.m_253121_();
        // f_107230_ is scaled to 0..255 for the vertex colour: 1.0 gives 255, and 0.5 gives 127
        // after the int cast.
        int alpha = (int) (this.f_107230_ * 255.0F);
        // The light is built from constants, so the quad is lit the same wherever the particle is.
        int light = LightTexture.m_109885_(15, 15);

        // The consumer passed in goes unused, because the quad needs a render type tied to
        // texture. That comes from m_110473_ and the buffer source reached through
        // Minecraft.m_91087_().
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        RenderType renderType = RenderType.m_110473_(texture);
        VertexConsumer consumer = buffers.m_6299_(renderType);
        // Bottom left, top left, top right, bottom right, with V = 1 at the bottom edge.
        float[][] corners = {{-1.0F, -1.0F, 0.0F, 1.0F}, {-1.0F, 1.0F, 0.0F, 0.0F}, {1.0F, 1.0F, 1.0F, 0.0F}, {1.0F, -1.0F, 1.0F, 1.0F}};
        for (float[] corner : corners) {
            // Each corner is scaled, then rotated, then moved. Corner (-1, -1) becomes (-0.75,
            // -0.75, 0), is turned by the camera rotation so the quad faces the view, and is
            // shifted to the centre computed above.
            Vector3f vertex = new Vector3f(corner[0] * HALF_SIZE, corner[1] * HALF_SIZE, 0.0F).rotate(rotation).add(x, y, z);
            consumer.m_5483_(vertex.x(), vertex.y(), vertex.z())
                    .m_6122_(255, 255, 255, alpha)
                    .m_7421_(corner[2], corner[3])
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_5601_(0.0F, 0.0F, 1.0F)
                    .m_5752_();
        }
        buffers.m_109912_(renderType);
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new JumpscareParticle(level, x, y, z);
        }
    }
}
