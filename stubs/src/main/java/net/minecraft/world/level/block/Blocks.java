package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** Stand-in of the Minecraft class Blocks (not the real code): the built-in blocks the mod and the tests use. */
public final class Blocks {
    public static final Block f_50016_ = named(new Block(Properties.of().m_60910_().air()), "air");
    public static final Block f_50069_ = named(new Block(Properties.of().m_60913_(1.5F, 6.0F)), "stone");
    public static final Block f_50156_ = named(new RailBlock(Properties.of().m_60910_().m_60913_(0.7F, 0.7F)), "rail");
    public static final Block f_50132_ = named(new FenceBlock(Properties.of().partialShape().m_60913_(2.0F, 3.0F)), "oak_fence");

    private Blocks() {}

    private static Block named(Block block, String name) {
        block.name = "minecraft:" + name;
        return block;
    }
}
