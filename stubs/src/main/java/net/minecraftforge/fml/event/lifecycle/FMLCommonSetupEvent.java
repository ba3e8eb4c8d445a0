package net.minecraftforge.fml.event.lifecycle;

/** Stand-in of the Minecraft/Forge class FMLCommonSetupEvent (not the real code). */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
