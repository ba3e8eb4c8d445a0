package net.minecraft.client.renderer.entity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Stand-in of the Minecraft/Forge class EntityRenderDispatcher (not the real code): the built renderers and the camera. */
public class EntityRenderDispatcher {
    public Camera f_114358_;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private int builtVersion = -1;

    /** Builds the renderers again from the registered providers. */
    public void rebuild() {
        builtVersion = EntityRenderers.version();
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this));
    }

    /** Builds them when providers were registered since the last build. */
    public void rebuildIfChanged() {
        if (builtVersion != EntityRenderers.version()) {
            rebuild();
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Players too are looked up by type here; Minecraft picks their renderer by skin model
        // instead.
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
