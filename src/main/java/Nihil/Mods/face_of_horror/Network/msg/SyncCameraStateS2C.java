/*
 * Carries a camera lock flag and the id of an entity to look at from server to client, where they
 * are passed to CameraEvent.updateCameraState on the client main thread.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Events.CameraEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCameraStateS2C {
    private final boolean enableCameraLock;
    private final int lookAtEntityId;

    public SyncCameraStateS2C(boolean enableCameraLock, int lookAtEntityId) {
        this.enableCameraLock = enableCameraLock;
        this.lookAtEntityId = lookAtEntityId;
    }

    /**
     * Written as a boolean then an int; decode reads in the same order, so both must change
     * together.
     */
    public static void encode(SyncCameraStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.enableCameraLock);
        buf.writeInt(msg.lookAtEntityId);
    }

    public static SyncCameraStateS2C decode(FriendlyByteBuf buf) {
        return new SyncCameraStateS2C(buf.readBoolean(), buf.readInt());
    }

    public static void handle(SyncCameraStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs only on a physical client; on a dedicated server the enqueued work does nothing.
        // The entity id is passed on as received.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> CameraEvent.updateCameraState(msg.enableCameraLock, msg.lookAtEntityId)));
        ctx.get().setPacketHandled(true);
    }
}
