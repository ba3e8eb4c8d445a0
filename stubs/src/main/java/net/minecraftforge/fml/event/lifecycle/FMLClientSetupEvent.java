package net.minecraftforge.fml.event.lifecycle;

/** Stand-in of the Minecraft/Forge class FMLClientSetupEvent (not the real code). */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
