package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in of the Minecraft/Forge class Camera (not the real code): first-person view from an entity's eyes. */
public class Camera {
    private Entity entity;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f look = new Vector3f(0.0F, 0.0F, 1.0F);

    /** Puts the camera at the entity's eyes, turned as the entity is (yaw 0 looks toward +z, pitch > 0 looks down). */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        float yaw = (float) Math.toRadians(entity.m_146908_());
        float pitch = (float) Math.toRadians(entity.m_146909_());
        rotation.rotationYXZ(-yaw, pitch, 0.0F);
        look.set(0.0F, 0.0F, 1.0F).rotate(rotation);
    }

    public Entity m_90592_() {
        return entity;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    public Vector3f m_253058_() {
        return look;
    }
}
