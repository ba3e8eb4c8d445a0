package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Stand-in of the Minecraft class BlockHitResult (not the real code): a ray's hit on a block, or its miss. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    /**
     * The inside flag is dropped, while Minecraft's BlockHitResult keeps it for isInside(), which
     * this stub lacks.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(true, location, direction, blockPos);
    }

    private BlockHitResult(boolean hit, Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.miss = !hit;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(false, location, direction, blockPos);
    }

    public BlockPos m_82425_() {
        return blockPos;
    }

    /** The face of the block the ray came in through. */
    public Direction direction() {
        return direction;
    }


    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    @Override
    public String toString() {
        return m_6662_() + " " + blockPos + " " + direction + " at " + location();
    }
}
