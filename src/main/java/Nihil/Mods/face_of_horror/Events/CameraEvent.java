/*
 * Holds the lock in two static fields, written by updateCameraState and read by onClientTick,
 * which re-aims the local player at the end of each client tick. The lock clears itself when the
 * target can no longer be found, so no message is needed to end it once the entity is gone.
 */
package Nihil.Mods.face_of_horror.Events;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client camera lock set by SyncCameraStateS2C: while it is on, each client tick turns the local
 * player's view toward the eyes of the named entity. It ends when a message turns it off or the
 * entity is gone.
 */
@Mod.EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT)
public class CameraEvent {
    private static boolean cameraLocked = false;
    private static int lookAtEntityId = -1;

    public static void updateCameraState(boolean enableCameraLock, int entityId) {
        cameraLocked = enableCameraLock;
        lookAtEntityId = entityId;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !cameraLocked) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no level or no player, the tick is skipped but the lock is kept for when they exist
        // again.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        Entity target = mc.f_91073_.m_6815_(lookAtEntityId);
        if (target == null || target.m_213877_()) {
            cameraLocked = false;
            return;
        }
        // This runs every tick, so any turn the player makes in between is undone on the next one.
        mc.f_91074_.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
    }
}
