package net.minecraft.world.entity;

/** Stand-in of the Minecraft enum MobCategory (not the real code): the spawn category of an entity type. */
public enum MobCategory {
    MONSTER,
    MISC
}
