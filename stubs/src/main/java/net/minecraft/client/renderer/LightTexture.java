package net.minecraft.client.renderer;

/** Stand-in of the Minecraft/Forge class LightTexture (not the real code): packs block and sky light into one int. */
public class LightTexture {
    private LightTexture() {
    }

    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int m_109883_(int packedLight) {
        return packedLight >> 4 & 0xFFFF;
    }

    public static int m_109894_(int packedLight) {
        return packedLight >> 20 & 0xFFFF;
    }
}
