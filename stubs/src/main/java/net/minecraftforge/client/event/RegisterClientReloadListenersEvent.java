package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in of the Minecraft/Forge class RegisterClientReloadListenersEvent (not the real code): mods add reload listeners. */
public class RegisterClientReloadListenersEvent extends Event {
    private final Minecraft minecraft;

    public RegisterClientReloadListenersEvent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        minecraft.addReloadListener(listener);
    }
}
