/*
 * Carries whether the player may edit server settings plus a snapshot of them, and is the reply to
 * both RequestServerConfigC2S and ApplyServerConfigC2S. On the client, its handler unpacks the
 * snapshot key by key and stores the values in ClientConfigState on the main thread.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class UpdateServerStateS2C {
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;
    public UpdateServerStateS2C(boolean canEditServer, CompoundTag snapshot) { this.canEditServer = canEditServer; this.serverSnapshot = snapshot; }
    /**
     * Flag first, then the tag; decode reads them back in that order.
     */
    public static void encode(UpdateServerStateS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.canEditServer); buf.m_130079_(msg.serverSnapshot); }
    public static UpdateServerStateS2C decode(FriendlyByteBuf buf) { return new UpdateServerStateS2C(buf.readBoolean(), buf.m_130260_()); }
    public static void handle(UpdateServerStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // Deferred through DistExecutor so ClientConfigState is touched only on a physical client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static class ClientHandler {
        static void handle(UpdateServerStateS2C msg) {
            // Each key must match one written by ServerConfigSnapshotBuilder; the int keys are
            // read as ints and the flag keys as booleans.
            int defaultMin = msg.serverSnapshot.m_128451_("defaultMin");
            int fullMoonMin = msg.serverSnapshot.m_128451_("fullMoonMin");
            int variationSec = msg.serverSnapshot.m_128451_("variationSec");
            int effectTicks = msg.serverSnapshot.m_128451_("effectTicks");
            boolean increase = msg.serverSnapshot.m_128471_("increaseWithDays");
            boolean paralysis = msg.serverSnapshot.m_128471_("applyParalysis");
            boolean disappearAnimations = msg.serverSnapshot.m_128471_("disappearAnimations");
            boolean event = msg.serverSnapshot.m_128471_("allowEvent");
            int ambientSoundMin = msg.serverSnapshot.m_128451_("ambientSoundMin");
            boolean sounds = msg.serverSnapshot.m_128471_("playSounds");
            // The argument order differs from the read order: effectTicks comes after increase,
            // following setServerSnapshot's parameter list rather than the snapshot's keys, so
            // check both when adding a setting.
            ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, disappearAnimations, event, ambientSoundMin, sounds, msg.canEditServer);
        }
    }
}
