/*
 * Draws the face entity as one textured quad that turns to face the camera. The quad grows with
 * distance, its pitch is limited so it stays mostly upright, and it gets a minimum block-light
 * level. After the entity has been spotted, rays are cast from the camera to three probe points on
 * where the quad would be drawn. If any ray is blocked, the renderer tries a fixed list of
 * displacements and eases toward the chosen one, keeping the eased offset per entity id in
 * renderOffsets between frames. The VANISH disappear animation fades the alpha with a smoothstep
 * curve, and MOCKING_SHAKE jitters and rolls the quad within its own plane.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Renderer for the face entity
 * Shows a flat textured plane that turns toward the camera
 */
public class FaceEntityRenderer extends EntityRenderer<FaceEntity> {

    /**
     * Scale rises linearly from MIN_SCALE up to this distance and then stays at MAX_SCALE; at a
     * distance of 8 the factor is 0.5 and the scale is 3.
     */
    private static final float MAX_DISTANCE = 16.0F;
    private static final float MIN_SCALE = 2.0F;
    private static final float MAX_SCALE = 4.0F; // Maximum scale when at max distance
    private static final float MAX_PITCH_DEG = 30.0F;
    /**
     * Block light never drops below this value, so the face stays visible in the dark while sky
     * light passes through unchanged.
     */
    private static final int MIN_FACE_BLOCK_LIGHT = 5;
    private static final double SMALL_SIDE_OFFSET = 0.75D;
    private static final double LARGE_SIDE_OFFSET = 1.25D;
    private static final double SMALL_VERTICAL_OFFSET = 1.2D;
    private static final double LARGE_VERTICAL_OFFSET = 1.5D;
    private static final double CAMERA_PULL_OFFSET = 0.75D;
    /**
     * Fraction of the remaining gap closed on each render call, so how fast the offset settles
     * depends on frame rate.
     */
    private static final double OFFSET_LERP_FACTOR = 0.35D;
    /**
     * Probe heights and the half width are fractions of the scale, measured in the quad's rotated
     * frame. The quad spans 0 to 1 vertically and -0.5 to 0.5 horizontally, so the upper corner
     * probes sit just inside its top edge.
     */
    private static final double OBSTRUCTION_PROBE_HEIGHT = 0.65D;
    private static final double UPPER_CORNER_PROBE_HEIGHT = 0.88D;
    private static final double UPPER_CORNER_PROBE_HALF_WIDTH = 0.42D;
    private static final float MOCKING_SHAKE_X = 0.08F;
    private static final float MOCKING_SHAKE_Y = 0.04F;
    private static final float MOCKING_SHAKE_ROLL_DEG = 3.5F;
    /**
     * Eased offsets from earlier frames, keyed by the int from m_19879_. findRenderOffset adds and
     * removes entries.
     */
    private final Map<Integer, Vec3> renderOffsets = new HashMap<>();

    public FaceEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(FaceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        int alpha = calculateDisappearAlpha(entity, partialTicks);
        // A fully faded face is skipped before the pose is pushed, so no push/pop pair is left
        // unbalanced.
        if (alpha <= 0) {
            return;
        }

        poseStack.m_85836_();

        float scale = calculateScale(entity);

        Entity camEntity = this.f_114476_.f_114358_.m_90592_();
        Vec3 camPos = camEntity.m_20299_(partialTicks);

        // The base position is used for obstruction probes; the eye position is used for aiming the quad.
        Vec3 entityBasePos = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        Vec3 entityEyePos = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());

        // Points from the face toward the camera, so yaw and pitch turn the quad's +Z normal
        // toward the viewer.
        Vec3 dir = camPos.m_82546_(entityEyePos).m_82541_();

        // atan2(x, z) gives yaw about Y: a direction of (1,0,0) yields 90° and (0,0,1) yields 0°.
        float yaw = (float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_));
        // Elevation angle of the camera as seen from the face; a camera 45° above becomes 30°
        // after the clamp below.
        float pitch = (float) Math.toDegrees(Math.atan2(dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)));

        // Clamp pitch to keep the face mostly upright.
        pitch = Mth.m_14036_(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG);

        // Translating before the scale keeps the offset in world blocks instead of multiplying it
        // by the scale.
        Vec3 renderOffset = findRenderOffset(entity, camPos, entityBasePos, scale, yaw, pitch);
        poseStack.m_85837_(renderOffset.f_82479_, renderOffset.f_82480_, renderOffset.f_82481_);

        // Scale
        poseStack.m_85841_(scale, scale, scale);

        // Yaw is applied before -pitch, so each vertex is pitched first and then yawed;
        // rotateRenderVector mirrors this order for the probe points.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        // Pitch down/up
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));

        // Applied after the rotations, so the shake moves within the quad's own plane.
        applyDisappearTransform(entity, partialTicks, poseStack, scale);

        Vec3 lookVec = camEntity.m_20252_(partialTicks).m_82541_();
        // Horizontal cross product of the look vector and the face's offset from the camera
        // entity. With look (0,0,1), a face at diff (-1,0,0) gives +1 and is mirrored, while diff
        // (1,0,0) gives -1 and is not.
        Vec3 diff = entityEyePos.m_82549_(renderOffset).m_82546_(camEntity.m_20182_());
        double cross = lookVec.f_82479_ * diff.f_82481_ - lookVec.f_82481_ * diff.f_82479_;
        // Mirror the texture horizontally depending on which side of the view direction the face is.
        boolean flip = cross > 0.0;

        // Render textured quad
        ResourceLocation texture = this.m_5478_(entity);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
        int faceLight = withMinimumBlockLight(packedLight);

        // Unflipped, u runs from 1 on the left to 0 on the right; flipping swaps them.
        float minU = flip ? 0.0F : 1.0F;
        float maxU = flip ? 1.0F : 0.0F;

        // Bottom Left
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -0.5F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(minU, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(faceLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        // Top Left
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -0.5F, 1.0F, 0.0F)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(minU, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(faceLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        // Top Right
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 0.5F, 1.0F, 0.0F)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(maxU, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(faceLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        // Bottom Right
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 0.5F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(maxU, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(faceLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        // Popped before super so the base renderer draws with the unmodified pose.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Smoothstep fade: progress 0 gives 255, 0.5 gives 127, and 1 gives 0. The clamp holds the
     * result in range for progress values outside 0 to 1.
     */
    private static int calculateDisappearAlpha(FaceEntity entity, float partialTicks) {
        if (entity.getDisappearAnimation() != FaceEntity.DisappearAnimation.VANISH) {
            return 255;
        }

        float progress = entity.getDisappearAnimationProgress(partialTicks);
        // Smoothstep gives the fade a less clipped start/end than a linear alpha flip.
        float easedProgress = progress * progress * (3.0F - 2.0F * progress);
        return Mth.m_14045_((int) ((1.0F - easedProgress) * 255.0F), 0, 255);
    }

    private static void applyDisappearTransform(FaceEntity entity, float partialTicks, PoseStack poseStack, float scale) {
        if (entity.getDisappearAnimation() != FaceEntity.DisappearAnimation.MOCKING_SHAKE) {
            return;
        }

        float progress = entity.getDisappearAnimationProgress(partialTicks);
        // Converting progress to ticks makes the shake frequencies the same for any animation
        // duration.
        float animationTick = progress * entity.getDisappearAnimation().getDurationTicks();
        // Sine envelope fades the shake in and out over the animation.
        float envelope = Mth.m_14031_(progress * (float) Math.PI);
        float shakeX = Mth.m_14031_(animationTick * 2.4F) * MOCKING_SHAKE_X * envelope;
        float shakeY = Mth.m_14031_(animationTick * 3.1F + 1.4F) * MOCKING_SHAKE_Y * envelope;
        float roll = Mth.m_14031_(animationTick * 1.8F) * MOCKING_SHAKE_ROLL_DEG * envelope;

        // The pose is already scaled, so divide to keep the shake distance independent of scale.
        poseStack.m_252880_(shakeX / scale, shakeY / scale, 0.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
    }

    private float calculateScale(FaceEntity entity) {
        // Uses current positions without partialTicks, so the scale can step once per tick as the
        // distance changes.
        double dist = entity.m_20270_(this.f_114476_.f_114358_.m_90592_());
        float factor = Math.min((float) dist / MAX_DISTANCE, 1.0F);
        return MIN_SCALE + (MAX_SCALE - MIN_SCALE) * factor;
    }

    private static int withMinimumBlockLight(int packedLight) {
        // Packed light with block 2 and sky 10 becomes block 5 and sky 10; block light of 12 stays
        // unchanged.
        int blockLight = Math.max(LightTexture.m_109883_(packedLight), MIN_FACE_BLOCK_LIGHT);
        return LightTexture.m_109885_(blockLight, LightTexture.m_109894_(packedLight));
    }

    private Vec3 findRenderOffset(FaceEntity entity, Vec3 cameraPos, Vec3 entityBasePos, float scale, float yaw, float pitch) {
        // Before the face is spotted it draws in place, and dropping the stored offset makes the
        // next spotting ease from zero.
        if (!entity.hasBeenSpotted()) {
            renderOffsets.remove(entity.m_19879_());
            return Vec3.f_82478_;
        }

        Vec3 targetOffset = chooseUnobstructedOffset(entity, cameraPos, entityBasePos, scale, yaw, pitch);
        Vec3 currentOffset = renderOffsets.getOrDefault(entity.m_19879_(), Vec3.f_82478_);
        // Moves 0.35 of the way toward the target each call: from zero toward (0.75,0,0), x
        // becomes 0.2625, then 0.433.
        Vec3 smoothedOffset = currentOffset.m_82549_(targetOffset.m_82546_(currentOffset).m_82490_(OFFSET_LERP_FACTOR));
        // The entry is dropped only when both the eased and the target offsets are under 0.01
        // blocks long (squared length below 1e-4).
        if (smoothedOffset.m_82556_() < 0.0001D && targetOffset.m_82556_() < 0.0001D) {
            renderOffsets.remove(entity.m_19879_());
            return Vec3.f_82478_;
        }

        renderOffsets.put(entity.m_19879_(), smoothedOffset);
        return smoothedOffset;
    }

    /**
     * Returns zero if the drawn position is fully visible. Otherwise it returns the first
     * candidate whose three probes are all clear. Failing that, it returns the earliest position
     * (in place first, then each candidate) whose center probe alone is clear, or zero if none is.
     */
    private Vec3 chooseUnobstructedOffset(FaceEntity entity, Vec3 cameraPos, Vec3 entityBasePos, float scale, float yaw, float pitch) {
        ProbePoints baseProbes = getObstructionProbePoints(entityBasePos, scale, yaw, pitch, Vec3.f_82478_);
        if (hasRequiredProbeVisibility(entity, cameraPos, baseProbes)) {
            return Vec3.f_82478_;
        }

        Vec3 centerOnlyFallback = hasClearLineToProbe(entity, cameraPos, baseProbes.center) ? Vec3.f_82478_ : null;
        Vec3 vertical = rotateRenderVector(new Vec3(0.0D, 1.0D, 0.0D), yaw, pitch).m_82541_();
        Vec3 horizontal = rotateRenderVector(new Vec3(1.0D, 0.0D, 0.0D), yaw, pitch).m_82541_();
        // Pull direction runs from the unshifted center probe to the camera, so candidates that
        // use it move the quad toward the viewer.
        Vec3 towardCamera = cameraPos.m_82546_(baseProbes.center).m_82541_();
        // Side and vertical vectors lie in the quad's rotated plane, so a shifted quad keeps
        // facing the camera. Smaller shifts come first, then larger and diagonal ones, then pulls
        // toward the camera.
        Vec3[] candidates = new Vec3[] {
                horizontal.m_82490_(SMALL_SIDE_OFFSET),
                horizontal.m_82490_(-SMALL_SIDE_OFFSET),
                vertical.m_82490_(SMALL_VERTICAL_OFFSET),
                vertical.m_82490_(-SMALL_VERTICAL_OFFSET),
                horizontal.m_82490_(LARGE_SIDE_OFFSET),
                horizontal.m_82490_(-LARGE_SIDE_OFFSET),
                vertical.m_82490_(LARGE_VERTICAL_OFFSET),
                horizontal.m_82490_(SMALL_SIDE_OFFSET).m_82549_(vertical.m_82490_(SMALL_VERTICAL_OFFSET)),
                horizontal.m_82490_(-SMALL_SIDE_OFFSET).m_82549_(vertical.m_82490_(SMALL_VERTICAL_OFFSET)),
                horizontal.m_82490_(SMALL_SIDE_OFFSET).m_82549_(vertical.m_82490_(-SMALL_VERTICAL_OFFSET)),
                horizontal.m_82490_(-SMALL_SIDE_OFFSET).m_82549_(vertical.m_82490_(-SMALL_VERTICAL_OFFSET)),
                towardCamera.m_82490_(CAMERA_PULL_OFFSET),
                horizontal.m_82490_(SMALL_SIDE_OFFSET).m_82549_(towardCamera.m_82490_(CAMERA_PULL_OFFSET)),
                horizontal.m_82490_(-SMALL_SIDE_OFFSET).m_82549_(towardCamera.m_82490_(CAMERA_PULL_OFFSET)),
                vertical.m_82490_(SMALL_VERTICAL_OFFSET).m_82549_(towardCamera.m_82490_(CAMERA_PULL_OFFSET))
        };

        for (Vec3 candidate : candidates) {
            ProbePoints candidateProbes = getObstructionProbePoints(entityBasePos, scale, yaw, pitch, candidate);
            if (hasRequiredProbeVisibility(entity, cameraPos, candidateProbes)) {
                return candidate;
            }

            // Only the first such candidate is kept, and only when the unshifted center was
            // blocked.
            if (centerOnlyFallback == null && hasClearLineToProbe(entity, cameraPos, candidateProbes.center)) {
                centerOnlyFallback = candidate;
            }
        }

        return centerOnlyFallback != null ? centerOnlyFallback : Vec3.f_82478_;
    }

    private boolean hasClearLineToProbe(FaceEntity entity, Vec3 cameraPos, Vec3 probePoint) {
        // Only block collision shapes stop the ray; fluids are ignored.
        ClipContext context = new ClipContext(
                cameraPos,
                probePoint,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        );
        // A MISS means no block lies between the camera and the probe point.
        return entity.m_9236_().m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    private boolean hasRequiredProbeVisibility(FaceEntity entity, Vec3 cameraPos, ProbePoints probes) {
        boolean centerClear = hasClearLineToProbe(entity, cameraPos, probes.center);
        // Corner rays are cast only after the center ray is clear.
        if (!centerClear) {
            return false;
        }

        // Center visibility alone still lets a tall wall clip the observer-facing upper corners.
        return hasClearLineToProbe(entity, cameraPos, probes.upperLeft)
                && hasClearLineToProbe(entity, cameraPos, probes.upperRight);
    }

    /**
     * At scale 2 the center probe is 1.3 blocks up the quad's rotated up axis, and the corner
     * probes are 1.76 up and 0.84 to each side, all shifted by the offset.
     */
    private static ProbePoints getObstructionProbePoints(Vec3 entityBasePos, float scale, float yaw, float pitch, Vec3 offset) {
        Vec3 vertical = rotateRenderVector(new Vec3(0.0D, 1.0D, 0.0D), yaw, pitch);
        Vec3 horizontal = rotateRenderVector(new Vec3(1.0D, 0.0D, 0.0D), yaw, pitch);
        Vec3 center = entityBasePos.m_82549_(vertical.m_82490_(scale * OBSTRUCTION_PROBE_HEIGHT)).m_82549_(offset);
        Vec3 upperCenter = entityBasePos.m_82549_(vertical.m_82490_(scale * UPPER_CORNER_PROBE_HEIGHT)).m_82549_(offset);
        Vec3 upperLeft = upperCenter.m_82549_(horizontal.m_82490_(-scale * UPPER_CORNER_PROBE_HALF_WIDTH));
        Vec3 upperRight = upperCenter.m_82549_(horizontal.m_82490_(scale * UPPER_CORNER_PROBE_HALF_WIDTH));
        return new ProbePoints(center, upperLeft, upperRight);
    }

    /**
     * Rotates by -pitch about X, then yaw about Y. That is the order the pose stack applies its
     * rotations to the quad's vertices, so probes line up with what is drawn. Vec3's X rotation
     * turns the other way from the pose stack's, so it is given +pitch.
     */
    private static Vec3 rotateRenderVector(Vec3 vector, float yaw, float pitch) {
        return vector
                .m_82496_((float) Math.toRadians(pitch))
                .m_82524_((float) Math.toRadians(yaw));
    }

    private static class ProbePoints {
        final Vec3 center;
        final Vec3 upperLeft;
        final Vec3 upperRight;

        ProbePoints(Vec3 center, Vec3 upperLeft, Vec3 upperRight) {
            this.center = center;
            this.upperLeft = upperLeft;
            this.upperRight = upperRight;
        }
    }

    @Override
    public ResourceLocation m_5478_(FaceEntity entity) {
        return JumpscareTexturePicker.forEntity(entity.m_20148_());
    }
}
