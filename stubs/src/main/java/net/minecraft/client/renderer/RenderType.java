package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of the Minecraft/Forge class RenderType (not the real code): how vertices are drawn, and with which texture. */
public final class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();
    private static final RenderType LINES = new RenderType("lines", null);
    private static final RenderType PARTICLES =
            new RenderType("particle", new ResourceLocation("minecraft", "textures/atlas/particles.png"));

    private final String name;
    @Nullable
    private final ResourceLocation texture;

    private RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** Translucent entity quads with the texture; the same texture gives the same type. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> new RenderType("entity_translucent", t));
    }

    /** Block outlines. */
    public static RenderType lines() {
        return LINES;
    }

    /** The sheet handed to particles. */
    public static RenderType particleSheet() {
        return PARTICLES;
    }

    public String name() {
        return name;
    }

    @Nullable
    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
