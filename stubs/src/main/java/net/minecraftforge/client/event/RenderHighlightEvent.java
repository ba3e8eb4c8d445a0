package net.minecraftforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in of the Minecraft/Forge class RenderHighlightEvent (not the real code): posted before the outline of
 * what the player looks at is drawn; cancelling it hides the outline.
 */
public abstract class RenderHighlightEvent extends Event {
    public abstract HitResult getTarget();

    /** The player looks at a block. */
    public static class Block extends RenderHighlightEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) {
            this.target = target;
        }

        @Override
        public BlockHitResult getTarget() {
            return target;
        }
    }
}
