/*
 * Empty client-to-server request for the current server settings; the server answers the sender
 * with an UpdateServerStateS2C holding a fresh snapshot and whether that player may edit.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestServerConfigC2S {
    /**
     * No fields, so nothing is written and decode just builds a new instance.
     */
    public static void encode(RequestServerConfigC2S msg, FriendlyByteBuf buf) {}
    public static RequestServerConfigC2S decode(FriendlyByteBuf buf) { return new RequestServerConfigC2S(); }
    public static void handle(RequestServerConfigC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            CompoundTag snapshot = ServerConfigSnapshotBuilder.build();
            // Same test ApplyServerConfigC2S uses to accept edits, so the edit flag the client
            // sees matches what the server will allow.
            boolean canEdit = player.m_20310_(2) || player.m_20194_().m_7779_(player.m_36316_());
            // Sends over the requesting player's own connection only.
            HFNetwork.CHANNEL.sendTo(new UpdateServerStateS2C(canEdit, snapshot), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        context.setPacketHandled(true);
    }
}
