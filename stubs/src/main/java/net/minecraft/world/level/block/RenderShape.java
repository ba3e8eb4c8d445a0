package net.minecraft.world.level.block;

/** Stand-in of the Minecraft enum RenderShape (not the real code): how a block is drawn. */
public enum RenderShape {
    /**
     * Listed in another order than Minecraft's enum, so the ordinals differ.
     */
    INVISIBLE,
    MODEL,
    ENTITYBLOCK_ANIMATED
}
