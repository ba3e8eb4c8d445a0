package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in of the Minecraft/Forge class BlockEntityRendererProvider (not the real code): builds a renderer. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer is built with. */
    class Context {
        /**
         * Minecraft's Context also carries models, a font and other renderers; this one holds only
         * the dispatcher.
         */
        private final BlockEntityRenderDispatcher dispatcher;

        public Context(BlockEntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public BlockEntityRenderDispatcher dispatcher() {
            return dispatcher;
        }
    }
}
