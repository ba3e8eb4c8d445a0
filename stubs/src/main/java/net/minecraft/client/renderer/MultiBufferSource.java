package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in of the Minecraft/Forge class MultiBufferSource (not the real code): hands out a buffer per RenderType. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Records what is written per RenderType; ending a batch keeps its vertices as a drawn batch. */
    class BufferSource implements MultiBufferSource {
        /** One drawn batch. */
        public record Batch(RenderType renderType, List<BufferBuilder.Vertex> vertices) {}

        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // Unlike Minecraft's BufferSource, asking for another RenderType ends no earlier
            // batch; each type's buffer stays open until it is ended.
            return open.computeIfAbsent(renderType, t -> new BufferBuilder());
        }

        public void m_109911_() {
            for (RenderType type : new ArrayList<>(open.keySet())) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType renderType) {
            BufferBuilder builder = open.remove(renderType);
            if (builder != null && !builder.vertices().isEmpty()) {
                // Where Minecraft draws the buffer here, this stub only keeps a copy of its
                // vertices.
                drawn.add(new Batch(renderType, List.copyOf(builder.vertices())));
            }
        }

        /** The drawn batches, in the order they were ended. */
        public List<Batch> batches() {
            return List.copyOf(drawn);
        }

        /** Every drawn vertex of one RenderType. */
        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            List<BufferBuilder.Vertex> all = new ArrayList<>();
            for (Batch batch : drawn) {
                if (batch.renderType().equals(renderType)) {
                    all.addAll(batch.vertices());
                }
            }
            return all;
        }

        /** Forgets everything, drawn or not (start of a frame). */
        public void clear() {
            open.clear();
            drawn.clear();
        }
    }
}
