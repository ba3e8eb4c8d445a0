package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Stand-in of the Minecraft class BlockState (not the real code): a block as placed; each block has one state. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60815_() {
        return props().canOcclude;
    }

    /** An occluding full cube. */
    public boolean m_60804_(Level level, BlockPos pos) {
        BlockBehaviour.Properties p = props();
        return p.canOcclude && p.fullBlock && p.hasCollision;
    }

    /** Whether the collision shape is the full cube. */
    public boolean m_60838_(Level level, BlockPos pos) {
        return props().hasCollision && props().fullBlock;
    }

    public boolean m_60795_() {
        return props().air;
    }

    /** Whether the block has a collision shape (rays and boxes are stopped by it). */
    public boolean hasCollision() {
        return props().hasCollision;
    }

    private BlockBehaviour.Properties props() {
        return ((BlockBehaviour) block).properties;
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
