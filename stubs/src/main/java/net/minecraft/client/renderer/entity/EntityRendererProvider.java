package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in of the Minecraft/Forge class EntityRendererProvider (not the real code): builds a renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with. */
    class Context {
        /**
         * Minecraft's Context also carries models, a font and other renderers; this one holds only
         * the dispatcher.
         */
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public EntityRenderDispatcher dispatcher() {
            return dispatcher;
        }
    }
}
