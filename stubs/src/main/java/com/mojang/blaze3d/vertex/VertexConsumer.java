package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Stand-in of the Minecraft/Forge class VertexConsumer (not the real code): a chain that writes one vertex at a time. */
public interface VertexConsumer {
    /** Starts a vertex at a position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /**
     * Declares only a few of the real interface's methods; float colour and split light overloads
     * are absent.
     */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    VertexConsumer m_5601_(float x, float y, float z);

    /** Ends the vertex. */
    void m_5752_();

    /** Starts a vertex at the position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x, v.y, v.z);
    }
}
