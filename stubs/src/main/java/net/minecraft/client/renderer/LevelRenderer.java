package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

/**
 * Stand-in of the Minecraft/Forge class LevelRenderer (not the real code): one render pass over the client
 * level. Entities and block entities with a registered renderer, then live particles, then the outline of
 * the block the camera looks at. Every pose is relative to the camera.
 */
public class LevelRenderer {
    /** How far the outline pass looks for a block. */
    private static final double REACH = 4.5D;
    private static final double STEP = 0.05D;

    private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();

    /** Builds every renderer anew (after a resource reload). */
    public void rebuildRenderers() {
        entityRenderers.rebuild();
        blockEntityRenderers.rebuild();
    }

    public void renderLevel(ClientLevel level, Camera camera, float partialTick, MultiBufferSource.BufferSource buffers,
                            ParticleEngine particles) {
        entityRenderers.rebuildIfChanged();
        blockEntityRenderers.rebuildIfChanged();
        entityRenderers.f_114358_ = camera;
        Vec3 cam = camera.m_90583_();

        // Every entity with a renderer is drawn, with no frustum or distance check as in
        // Minecraft.
        for (Entity entity : level.entities()) {
            EntityRenderer<? super Entity> renderer = entityRenderers.getRenderer(entity);
            if (renderer == null) {
                continue;
            }
            // The current position and yaw are used, not values interpolated by partialTick as
            // Minecraft does.
            Vec3 pos = entity.m_20182_();
            PoseStack poseStack = new PoseStack();
            poseStack.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);
            renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers,
                    packedLight(level, entity.m_20183_()));
        }

        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = blockEntityRenderers.getRenderer(blockEntity);
            if (renderer == null) {
                continue;
            }
            BlockPos pos = blockEntity.m_58899_();
            PoseStack poseStack = new PoseStack();
            poseStack.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, packedLight(level, pos), OverlayTexture.f_118083_);
        }

        particles.render(buffers, camera, partialTick);
        renderHighlight(level, camera, partialTick, buffers);
        buffers.m_109911_();
    }

    private static int packedLight(ClientLevel level, BlockPos pos) {
        // Raw block and sky light are packed, where Minecraft also raises block light to the
        // block's own emission.
        return LightTexture.m_109885_(level.m_45517_(LightLayer.BLOCK, pos), level.m_45517_(LightLayer.SKY, pos));
    }

    /** Walks the view line in small steps; the first block that is not air gets an outline unless the event is cancelled. */
    private void renderHighlight(ClientLevel level, Camera camera, float partialTick, MultiBufferSource.BufferSource buffers) {
        Entity viewer = camera.m_90592_();
        Vec3 from = camera.m_90583_();
        Vec3 look = viewer.m_20252_(partialTick);
        BlockPos previous = containing(from);
        BlockHitResult hit = null;
        // A fixed 0.05 step can pass over a block the line only grazes at a corner, and any
        // non-air block counts as a full cube, where Minecraft clips the ray exactly against block
        // shapes.
        for (double d = 0.0D; d <= REACH && hit == null; d += STEP) {
            Vec3 point = from.m_82549_(look.m_82490_(d));
            BlockPos pos = containing(point);
            if (level.m_8055_(pos).m_60734_() != Blocks.f_50016_) {
                hit = new BlockHitResult(point, face(previous, pos), pos, false);
            }
            previous = pos;
        }
        if (hit == null || MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(hit))) {
            return;
        }
        BlockPos pos = hit.m_82425_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_85837_(pos.m_123341_() - from.f_82479_, pos.m_123342_() - from.f_82480_, pos.m_123343_() - from.f_82481_);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer lines = buffers.m_6299_(RenderType.lines());
        // Always the twelve unit-cube edges with zero normals, where Minecraft outlines the
        // block's shape and gives each line its direction as normal.
        for (int axis = 0; axis < 3; axis++) {
            for (int a = 0; a <= 1; a++) {
                for (int b = 0; b <= 1; b++) {
                    float[] start = edgeCorner(axis, a, b, 0);
                    float[] end = edgeCorner(axis, a, b, 1);
                    lines.m_252986_(pose, start[0], start[1], start[2]).m_6122_(0, 0, 0, 102).m_5601_(0, 0, 0).m_5752_();
                    lines.m_252986_(pose, end[0], end[1], end[2]).m_6122_(0, 0, 0, 102).m_5601_(0, 0, 0).m_5752_();
                }
            }
        }
    }

    /** A corner of the unit cube's edge that runs along the axis, at the other two coordinates a and b. */
    private static float[] edgeCorner(int axis, int a, int b, int along) {
        return switch (axis) {
            case 0 -> new float[] {along, a, b};
            case 1 -> new float[] {a, along, b};
            default -> new float[] {a, b, along};
        };
    }

    private static BlockPos containing(Vec3 point) {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
    }

    /** The face of the block at pos that the walk came through from the block at previous. */
    private static Direction face(BlockPos previous, BlockPos pos) {
        int dx = previous.m_123341_() - pos.m_123341_();
        int dy = previous.m_123342_() - pos.m_123342_();
        int dz = previous.m_123343_() - pos.m_123343_();
        if (dx != 0) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        if (dz != 0) {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        return dy < 0 ? Direction.DOWN : Direction.UP;
    }
}
