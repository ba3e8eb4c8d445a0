package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Stand-in of the Minecraft class EntityType (not the real code): a kind of entity and its size. The mod
 * constructs its entities itself, so the builder's factory, category, tracking range, update interval and
 * fire immunity are not kept.
 */
public class EntityType<T extends Entity> {
    private final EntityDimensions dimensions;
    private final String id;

    private EntityType(Builder<T> builder, String id) {
        this.dimensions = builder.dimensions;
        this.id = id;
    }

    public EntityDimensions dimensions() {
        return dimensions;
    }

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>();
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20398_(width, height);
            return this;
        }

        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> m_20719_() {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this, id);
        }
    }
}
