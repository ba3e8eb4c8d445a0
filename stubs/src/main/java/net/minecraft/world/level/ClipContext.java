package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the Minecraft class ClipContext (not the real code): a ray from one point to another. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 from() {
        return from;
    }

    public Vec3 to() {
        return to;
    }

    /** Which block shapes stop the ray: COLLIDER, the collision shapes. */
    public enum Block {
        /**
         * Only COLLIDER here; the real enum also has OUTLINE and VISUAL, and the real Fluid enum
         * has SOURCE_ONLY, ANY and WATER.
         */
        COLLIDER
    }

    /** Which fluids stop the ray: NONE. */
    public enum Fluid {
        NONE
    }
}
