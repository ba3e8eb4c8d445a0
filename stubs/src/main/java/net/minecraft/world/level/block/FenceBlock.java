package net.minecraft.world.level.block;

/** Stand-in of the Minecraft class FenceBlock (not the real code): a fence, whose shape is not a full cube. */
public class FenceBlock extends Block {
    /**
     * No connection states or fence shapes, unlike Minecraft's FenceBlock.
     */
    public FenceBlock(Properties properties) {
        super(properties);
    }
}
