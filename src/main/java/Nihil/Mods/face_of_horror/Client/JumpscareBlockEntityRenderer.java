/*
 * Draws a face quad for a started jumpscare block entity and slides it sideways into place as the
 * tile's progress rises. The texture comes from JumpscareTexturePicker, seeded by the block
 * position. The slide side comes from which neighbours, one step along rightDir and leftDir, pass
 * the solid, incomplete and fence checks. Those results, together with a per-facing offset and
 * angle, shape the pose before four vertices are emitted.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no state of its own; every value is recomputed from the tile on each call.
 */
public class JumpscareBlockEntityRenderer implements BlockEntityRenderer<JumpscareTileEntity> {

	/**
	 * The context is accepted but not kept.
	 */
	@SuppressWarnings("unused")
	public JumpscareBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void m_6922_(JumpscareTileEntity tile, float partialTicks, PoseStack stack,
			MultiBufferSource buffers, int packedLight, int packedOverlay) {

		// Nothing is drawn until the tile reports it has started, so progress and neighbours are
		// not read before then.
		if (!tile.hasStarted())
			return;

		float progress = tile.getProgress();
		Direction facing = tile.getFacing();
		// The same position gives the same texture as long as the picker's pool is unchanged.
		ResourceLocation texture = JumpscareTexturePicker.forBlock(tile.m_58899_());

		Direction rightDir = facing.m_122427_();
		Direction leftDir = facing.m_122428_();

		// Each neighbour is the position one step from the tile along rightDir or leftDir; all
		// four checks give false when the tile has no level.
		boolean solidOnRight = isSolidBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir));
		boolean solidOnLeft = isSolidBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));
		boolean fenceOnRight = isFenceBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir));
		boolean fenceOnLeft = isFenceBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));
		boolean slideFromRight;
		// When both sides are solid, the face comes from the right only if the left neighbour is
		// incomplete and the right one is not; both incomplete or neither incomplete picks the
		// left. With only the right solid it comes from the right; otherwise it comes from the
		// left, including when neither side is solid.
		if (solidOnRight && solidOnLeft) {
			boolean incompleteRight = isIncompleteBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir));
			boolean incompleteLeft = isIncompleteBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));

			if (incompleteLeft && !incompleteRight) {
				slideFromRight = true;
			} else if (!incompleteLeft && incompleteRight) {
				slideFromRight = false;
			} else {
				slideFromRight = false;
			}
		} else if (solidOnRight) {
			slideFromRight = true;
		} else {
			slideFromRight = false;
		}

		// The fence flags are world sides, so they are paired with the flag while it still means
		// world-right: a fence on the side the face slides in from.
		boolean fenceOnSlideSide = (slideFromRight && fenceOnRight) || (!slideFromRight && fenceOnLeft);

		// For NORTH and SOUTH the flag is inverted after the neighbour checks. From here on it no
		// longer means world-right for those facings, and the texture flip below uses the inverted
		// value.
		if (facing == Direction.NORTH || facing == Direction.SOUTH) {
			slideFromRight = !slideFromRight;
		}

		// Taken after the inversion, so for NORTH and SOUTH a slide from world-right leaves
		// flipTexture set and mirrors U, while for EAST and WEST it leaves it clear.
		boolean flipTexture = !slideFromRight;

		stack.m_85836_();

		// Each horizontal facing moves the anchor to the midpoint of one edge of the unit square,
		// e.g. SOUTH gives (0.5, 0, 1); any other facing uses (0.5, 0, 0.5).
		switch (facing) {
		case NORTH -> stack.m_85837_(0.5, 0, 0);
		case SOUTH -> stack.m_85837_(0.5, 0, 1);
		case WEST -> stack.m_85837_(0, 0, 0.5);
		case EAST -> stack.m_85837_(1, 0, 0.5);
		default -> stack.m_85837_(0.5, 0, 0.5);
		}

		// The angle differs per facing (180, 0, 90, -90), and non-horizontal facings get no
		// rotation call at all.
		switch (facing) {
		case NORTH -> stack.m_252781_(Axis.f_252436_.m_252977_(180));
		case SOUTH -> stack.m_252781_(Axis.f_252436_.m_252977_(0));
		case WEST -> stack.m_252781_(Axis.f_252436_.m_252977_(90));
		case EAST -> stack.m_252781_(Axis.f_252436_.m_252977_(-90));
		default -> {
		}
		}

		float slideDirection = slideFromRight ? 1 : -1;
		float slideAmount;

		// Next to a fence the slide stops 0.38 short of zero. With slideDirection 1 and progress
		// 0.5 this gives 0.5 + 0.19 = 0.69, and at progress 1 it gives 0.38.
		if (fenceOnSlideSide) {
			float fenceAdjustment = 0.38f * slideDirection;
			slideAmount = slideDirection * (1 - progress) + fenceAdjustment * progress;
		} else {
			// Without a fence the offset falls linearly from slideDirection to zero: with
			// slideDirection -1 and progress 0.25 it is -0.75, and at progress 1 the face sits on
			// the anchor.
			slideAmount = slideDirection * (1 - progress);
		}

		stack.m_252880_(slideAmount, 0, 0);

		VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
		int alpha = 255;

		// With flipTexture set, U runs from 1 at x = -1 to 0 at x = 1, mirroring the image left to
		// right.
		float minU = flipTexture ? 1 : 0;
		float maxU = flipTexture ? 0 : 1;

		// The four vertices span x from -1 to 1 and y from 0 to 2 at z 0, giving a quad two units
		// wide and two tall with V 1 along the bottom and 0 along the top. Every vertex repeats
		// the same 255 components, overlay constant, packedLight and (0, 0, 1) vector; only
		// position and UV differ.
		consumer.m_252986_(stack.m_85850_().m_252922_(), -1, 0, 0)
			.m_6122_(255, 255, 255, alpha)
			.m_7421_(minU, 1)
			.m_86008_(OverlayTexture.f_118083_)
			.m_85969_(packedLight)
			.m_5601_(0, 0, 1)
			.m_5752_();

		consumer.m_252986_(stack.m_85850_().m_252922_(), -1, 2, 0)
			.m_6122_(255, 255, 255, alpha)
			.m_7421_(minU, 0)
			.m_86008_(OverlayTexture.f_118083_)
			.m_85969_(packedLight)
			.m_5601_(0, 0, 1)
			.m_5752_();

		consumer.m_252986_(stack.m_85850_().m_252922_(), 1, 2, 0)
			.m_6122_(255, 255, 255, alpha)
			.m_7421_(maxU, 0)
			.m_86008_(OverlayTexture.f_118083_)
			.m_85969_(packedLight)
			.m_5601_(0, 0, 1)
			.m_5752_();

		consumer.m_252986_(stack.m_85850_().m_252922_(), 1, 0, 0)
			.m_6122_(255, 255, 255, alpha)
			.m_7421_(maxU, 1)
			.m_86008_(OverlayTexture.f_118083_)
			.m_85969_(packedLight)
			.m_5601_(0, 0, 1)
			.m_5752_();

		stack.m_85849_();
	}

	/**
	 * True when the first state check fails at pos, otherwise the negation of the second check; a
	 * null level counts as not incomplete.
	 */
	private boolean isIncompleteBlock(Level level, BlockPos pos) {
		if (level == null)
			return false;
		BlockState state = level.m_8055_(pos);
		if (!state.m_60838_(level, pos))
			return true;
		return !state.m_60815_();
	}
	/**
	 * With a null level both sides are non-solid, so the slide falls to the left.
	 */
	private boolean isSolidBlock(Level level, BlockPos pos) {
		if (level == null)
			return false;
		return level.m_8055_(pos).m_60804_(level, pos);
	}
	/**
	 * Matches by instanceof on the m_60734_ result, so FenceBlock subclasses count as well.
	 */
	private boolean isFenceBlock(Level level, BlockPos pos) {
		if (level == null)
			return false;
		return level.m_8055_(pos).m_60734_() instanceof FenceBlock;
	}
}
