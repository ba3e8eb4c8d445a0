package net.minecraft.client.renderer.texture;

/** Stand-in of the Minecraft/Forge class OverlayTexture (not the real code): packed overlay coordinates. */
public class OverlayTexture {
    /** No hurt tint, no white flash: u 0, v 10. */
    public static final int f_118083_ = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
