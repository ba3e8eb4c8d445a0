/*
 * Applies a client's edits to the server jumpscare settings. The packet carries an NBT compound
 * with any subset of the snapshot keys, and the server, on its main thread, checks the sender's
 * permission, writes each present key into the config, saves it, applies immediate side effects,
 * and replies with a fresh snapshot via UpdateServerStateS2C. Keys missing from the payload leave
 * their settings unchanged.
 */
package Nihil.Mods.face_of_horror.Network.msg;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.AmbientSoundManager;
import Nihil.Mods.face_of_horror.Events.BossSpawner;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Utils.ConfigPersistence;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ApplyServerConfigC2S {
    public final CompoundTag payload;
    public ApplyServerConfigC2S(CompoundTag payload) { this.payload = payload; }
    public static void encode(ApplyServerConfigC2S msg, FriendlyByteBuf buf) { buf.m_130079_(msg.payload); }
    public static ApplyServerConfigC2S decode(FriendlyByteBuf buf) { return new ApplyServerConfigC2S(buf.m_130260_()); }

    /**
     * The apply step goes through enqueueWork so config writes and world changes happen on the
     * server thread; the packet is marked handled right away, before that work runs.
     */
    public static void handle(ApplyServerConfigC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player, or a player with no server, is dropped silently
            // with no reply.
            if (player == null) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            // Permission: op or the owner of the single-player world (not a guest it was opened to)
            boolean allowed = player.m_20310_(2) || server.m_7779_(player.m_36316_());
            // An unauthorized sender gets no reply and nothing changes.
            if (!allowed) return;

            CompoundTag payload = msg.payload;
            if (payload.m_128441_("defaultMin")) JumpscareConfig.SERVER.defaultIntervalMinutes.set(payload.m_128451_("defaultMin"));
            if (payload.m_128441_("fullMoonMin")) JumpscareConfig.SERVER.fullMoonIntervalMinutes.set(payload.m_128451_("fullMoonMin"));
            if (payload.m_128441_("variationSec")) JumpscareConfig.SERVER.variationSeconds.set(payload.m_128451_("variationSec"));
            if (payload.m_128441_("effectTicks")) JumpscareConfig.SERVER.effectTime.set(payload.m_128451_("effectTicks"));
            if (payload.m_128441_("increaseWithDays")) JumpscareConfig.SERVER.increaseIntervalWithDays.set(payload.m_128471_("increaseWithDays"));
            if (payload.m_128441_("applyParalysis")) JumpscareConfig.SERVER.applyParalysis.set(payload.m_128471_("applyParalysis"));
            if (payload.m_128441_("disappearAnimations")) JumpscareConfig.SERVER.enableDisappearAnimations.set(payload.m_128471_("disappearAnimations"));
            if (payload.m_128441_("allowEvent")) JumpscareConfig.SERVER.allowEvent.set(payload.m_128471_("allowEvent"));
            if (payload.m_128441_("ambientSoundMin")) {
                // Clamped to 1..300 minutes; for example 0 becomes 1 and 500 becomes 300, so an
                // out-of-range value never reaches the config.
                int minutes = Math.max(1, Math.min(300, payload.m_128451_("ambientSoundMin")));
                JumpscareConfig.SERVER.ambientSoundIntervalMinutes.set(minutes);
            }
            if (payload.m_128441_("playSounds")) JumpscareConfig.SERVER.playSounds.set(payload.m_128471_("playSounds"));

            // Persist changes
            ConfigPersistence.trySaveServerConfigNow();

            // Immediate effects
            if (payload.m_128441_("allowEvent") && !payload.m_128471_("allowEvent")) {
                server.m_129785_().forEach(BossSpawner::disableHarvestMoonEvent);
            }
            if (payload.m_128441_("ambientSoundMin")) {
                // Refresh ambient sound schedules immediately
                AmbientSoundManager.rescheduleAll(server);
            }

            // Send updated server state back to the sender
            HFNetwork.sendToPlayer(player, new UpdateServerStateS2C(true, ServerConfigSnapshotBuilder.build()));
        });
        context.setPacketHandled(true);
    }
}
