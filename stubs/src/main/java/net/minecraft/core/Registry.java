package net.minecraft.core;

/** Stand-in of the Minecraft/Forge class Registry (not the real code): only the type a registry key names. */
public interface Registry<T> {
}
