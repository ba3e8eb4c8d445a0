package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the Minecraft class EntityAnchorArgument (not the real code): which point of an entity looks. */
public class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    public enum Anchor {
        FEET,
        EYES;

        public Vec3 positionOf(Entity entity) {
            return this == EYES ? entity.m_146892_() : entity.m_20182_();
        }
    }
}
