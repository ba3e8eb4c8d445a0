package net.minecraft.world.level.block;

/** Stand-in of the Minecraft class RailBlock (not the real code): a rail, with no collision shape. */
public class RailBlock extends Block {
    /**
     * No rail shape state, unlike Minecraft's RailBlock.
     */
    public RailBlock(Properties properties) {
        super(properties);
    }
}
