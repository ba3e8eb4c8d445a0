package net.minecraft.world.level;

/** Stand-in of the Minecraft enum LightLayer (not the real code): sky light or block light. */
public enum LightLayer {
    SKY,
    BLOCK
}
