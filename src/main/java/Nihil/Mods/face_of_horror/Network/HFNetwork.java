/*
 * Sets up the mod's single Forge network channel, registers the five config and camera messages on
 * it, and offers a helper that sends one message to one player. register() must run once, before
 * any message is sent, and in the same order on both sides, because each message's discriminator
 * comes from the shared counter id in call order.
 */
package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.face_of_horror.Network.msg.UpdateServerStateS2C;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class HFNetwork {
    /**
     * Client and server accept each other only when both report exactly this version string, so
     * changing it makes builds with different values refuse each other's channel.
     */
    private static final String PROTOCOL = "1";
    /**
     * Next free discriminator; register() bumps it once per message, so the first message
     * registered gets 0 and the last gets 4.
     */
    private static int id = 0;
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("face_of_horror", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    public static void register() {
        // OpenConfigScreenS2C gets id 0, ApplyServerConfigC2S 1, RequestServerConfigC2S 2,
        // UpdateServerStateS2C 3 and SyncCameraStateS2C 4; inserting a message in the middle
        // shifts every later id, so both sides must run the same build.
        CHANNEL.messageBuilder(OpenConfigScreenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenConfigScreenS2C::encode).decoder(OpenConfigScreenS2C::decode)
                .consumerMainThread(OpenConfigScreenS2C::handle).add();
        CHANNEL.messageBuilder(ApplyServerConfigC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyServerConfigC2S::encode).decoder(ApplyServerConfigC2S::decode)
                .consumerMainThread(ApplyServerConfigC2S::handle).add();
        CHANNEL.messageBuilder(RequestServerConfigC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestServerConfigC2S::encode).decoder(RequestServerConfigC2S::decode)
                .consumerMainThread(RequestServerConfigC2S::handle).add();
        CHANNEL.messageBuilder(UpdateServerStateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(UpdateServerStateS2C::encode).decoder(UpdateServerStateS2C::decode)
                .consumerMainThread(UpdateServerStateS2C::handle).add();
        CHANNEL.messageBuilder(SyncCameraStateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCameraStateS2C::encode).decoder(SyncCameraStateS2C::decode)
                .consumerMainThread(SyncCameraStateS2C::handle).add();
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        // Only the given player's connection receives msg, which must be one of the types
        // registered above.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
