package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in of the Minecraft/Forge class BlockEntityRenderDispatcher (not the real code): the built renderers. */
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private int builtVersion = -1;

    /** Builds the renderers again from the registered providers. */
    public void rebuild() {
        builtVersion = BlockEntityRenderers.version();
        renderers = BlockEntityRenderers.createBlockEntityRenderers(new BlockEntityRendererProvider.Context(this));
    }

    /** Builds them when providers were registered since the last build. */
    public void rebuildIfChanged() {
        if (builtVersion != BlockEntityRenderers.version()) {
            rebuild();
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T blockEntity) {
        return (BlockEntityRenderer<T>) renderers.get(blockEntity.getType());
    }
}
