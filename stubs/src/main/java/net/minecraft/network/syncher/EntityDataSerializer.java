package net.minecraft.network.syncher;

/** Stand-in of the Minecraft interface EntityDataSerializer (not the real code): the kind of value a synched key holds. */
@FunctionalInterface
public interface EntityDataSerializer<T> {
    Class<T> valueType();
}
