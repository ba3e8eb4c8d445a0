package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in of the Minecraft/Forge class ClientPlayerNetworkEvent (not the real code): the client joins or leaves. */
public class ClientPlayerNetworkEvent extends Event {
    /** The client leaves the world it played in. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
