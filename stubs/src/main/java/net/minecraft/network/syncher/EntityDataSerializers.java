package net.minecraft.network.syncher;

/** Stand-in of the Minecraft class EntityDataSerializers (not the real code): the value kinds the mod syncs. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = () -> Integer.class;
    public static final EntityDataSerializer<Boolean> f_135035_ = () -> Boolean.class;

    private EntityDataSerializers() {}
}
