/*
 * dist can be assigned here, where Forge's is final.
 */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in of the Minecraft/Forge class FMLEnvironment (not the real code). */
public class FMLEnvironment {
    /** The side this process plays; the host sets it (one process plays the client with its integrated server). */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
