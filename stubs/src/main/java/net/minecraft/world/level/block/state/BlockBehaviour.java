package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.RenderShape;

/** Stand-in of the Minecraft class BlockBehaviour (not the real code): what a block is made of. */
public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties.copy();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The block's flags: collision, occlusion, a full-cube shape, air. */
    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean fullBlock = true;
        boolean air = false;

        /** A solid full cube. */
        public static Properties of() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            return block.properties.copy();
        }

        /** No collision shape; such a block does not occlude either. */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Strength: nothing breaks blocks here. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        /** No loot table: nothing drops loot here. */
        public Properties m_222994_() {
            return this;
        }

        /** Its shape is smaller than the full cube (a fence). */
        public Properties partialShape() {
            this.fullBlock = false;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        Properties copy() {
            Properties p = new Properties();
            p.hasCollision = hasCollision;
            p.canOcclude = canOcclude;
            p.fullBlock = fullBlock;
            p.air = air;
            return p;
        }
    }
}
