package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in of the Minecraft/Forge class IEventBus (not the real code). */
public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones; a second register of the same target does nothing. */
    void register(Object target);

    /** The event type is taken from the consumer's type argument. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Calls every listener whose event type the event is an instance of; returns whether it ended canceled. */
    boolean post(Event event);
}
