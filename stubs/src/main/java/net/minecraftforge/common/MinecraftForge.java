package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in of the Minecraft/Forge class MinecraftForge (not the real code). */
public class MinecraftForge {
    /** The game-wide bus (Mod.EventBusSubscriber.Bus.FORGE). */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
