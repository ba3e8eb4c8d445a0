/*
 * Ties the corner scare block to its JumpscareTileEntity. Each placed block gets a new tile
 * entity, the ticker hands only that tile type to JumpscareTileEntity.tick, and the render shape
 * leaves all drawing to the tile's renderer.
 */
package Nihil.Mods.face_of_horror.blocks;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The corner block scare. It holds a JumpscareTileEntity, whose renderer draws the sliding face, so
 * the block draws no model of its own.
 */
public class JumpscareBlock extends Block implements EntityBlock {

    public JumpscareBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JumpscareTileEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other type gets no ticker. The double cast is needed because the method reference is
        // typed by JumpscareTileEntity while the method must return a ticker for T; it is reached
        // only when type matches. No side check is made here, so tick runs on both sides and
        // decides for itself when to remove the block.
        return type == ModTileEntities.CORNER_JUMPSCARE_TILE.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<JumpscareTileEntity>) JumpscareTileEntity::tick
                : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
