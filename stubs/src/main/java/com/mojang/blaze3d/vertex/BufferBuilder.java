package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the Minecraft/Forge class BufferBuilder (not the real code): records the vertices written to it. */
public class BufferBuilder implements VertexConsumer {
    /** One finished vertex. Colour 0..255, light and overlay packed as written. */
    public record Vertex(double x, double y, double z, int red, int green, int blue, int alpha,
                         float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {}

    /**
     * Vertices go into a list of records, with no vertex format or begin call as the real class
     * needs. An element left unset keeps its default (white, zeros) rather than failing at
     * endVertex.
     */
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean started;
    private double x, y, z;
    private int red = 255, green = 255, blue = 255, alpha = 255;
    private float u, v;
    private int overlay, light;
    private float nx, ny, nz;

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (started) {
            throw new IllegalStateException("Not filled all elements of the vertex");
        }
        started = true;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int packedOverlay) {
        this.overlay = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        if (!started) {
            throw new IllegalStateException("endVertex without a vertex");
        }
        vertices.add(new Vertex(x, y, z, red, green, blue, alpha, u, v, overlay, light, nx, ny, nz));
        started = false;
        red = green = blue = alpha = 255;
        u = v = 0;
        overlay = light = 0;
        nx = ny = nz = 0;
    }

    /** The finished vertices, in the order they were written. */
    public List<Vertex> vertices() {
        return vertices;
    }
}
