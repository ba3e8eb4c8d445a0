package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in of the Minecraft class Block (not the real code): a kind of block with its one state. */
public class Block extends BlockBehaviour {
    private final BlockState defaultState;
    /** Set for the built-in blocks; the mod's blocks are named by their registry. */
    String name;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key != null ? key.toString() : getClass().getSimpleName();
    }
}
