/*
 * Forge's interface declares many more methods, such as containsKey and getValues.
 */
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in of the Minecraft/Forge class IForgeRegistry (not the real code): named values of one kind. */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Fails when the name is taken. */
    void register(ResourceLocation name, V value);

    @Nullable
    V getValue(ResourceLocation name);

    @Nullable
    ResourceLocation getKey(V value);
}
