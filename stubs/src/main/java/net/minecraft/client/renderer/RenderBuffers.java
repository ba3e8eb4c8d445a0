package net.minecraft.client.renderer;

/** Stand-in of the Minecraft/Forge class RenderBuffers (not the real code): the client's shared buffer source. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
