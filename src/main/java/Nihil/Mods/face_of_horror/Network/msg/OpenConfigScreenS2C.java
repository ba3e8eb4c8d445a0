/*
 * Tells the client to open the mod's config screen on a given tab, with the player's edit right
 * and the current server snapshot; on the client these go to ClientSetup.openConfigScreen on the
 * main thread.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.ClientSetup;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenConfigScreenS2C {
    public enum Tab { CLIENT, SERVER }

    public final Tab initialTab;
    public final boolean canEditServer;
    public final CompoundTag serverSnapshot;

    public OpenConfigScreenS2C(Tab initialTab, boolean canEditServer, CompoundTag serverSnapshot) {
        this.initialTab = initialTab;
        this.canEditServer = canEditServer;
        this.serverSnapshot = serverSnapshot;
    }

    /**
     * Field order must match decode: tab, then flag, then tag.
     */
    public static void encode(OpenConfigScreenS2C msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.initialTab);
        buf.writeBoolean(msg.canEditServer);
        buf.m_130079_(msg.serverSnapshot);
    }
    public static OpenConfigScreenS2C decode(FriendlyByteBuf buf) {
        return new OpenConfigScreenS2C(buf.m_130066_(Tab.class), buf.readBoolean(), buf.m_130260_());
    }
    public static void handle(OpenConfigScreenS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // The double lambda and the nested ClientHandler keep the ClientSetup reference out of
        // this class's own code, so a dedicated server never loads client-only classes; there the
        // work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static class ClientHandler {
        static void handle(OpenConfigScreenS2C msg) {
            ClientSetup.openConfigScreen(msg.initialTab, msg.canEditServer, msg.serverSnapshot);
        }
    }
}
