package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in of the Minecraft class SynchedEntityData (not the real code): an entity's synched values
 * by key. Both sides share the entity objects, so a set value is seen by the client at once.
 */
public class SynchedEntityData {
    /** The last id given out per entity class; a subclass's ids follow its superclass's. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /**
     * Ids have no cap here; the Minecraft class throws once an id would pass 254.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + entity.getClass().getSimpleName());
        }
        values.put(key.id(), checked(key, value));
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Unknown data key " + key.id() + " for " + entity.getClass().getSimpleName());
        }
        return key.serializer().valueType().cast(values.get(key.id()));
    }

    /**
     * Only stores the value; the Minecraft class also marks it dirty for sending and calls the
     * entity's onSyncedDataUpdated.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        T old = m_135370_(key);
        if (!old.equals(value)) {
            values.put(key.id(), checked(key, value));
        }
    }

    private static <T> T checked(EntityDataAccessor<T> key, T value) {
        if (value == null) {
            throw new NullPointerException("Synched value for " + key + " is null");
        }
        return key.serializer().valueType().cast(value);
    }
}
