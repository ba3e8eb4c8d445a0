/*
 * Registers the /faceofhorror tree on Forge's event bus once init has run. The test branches hand
 * the calling player to JumpscareSpawner. debug flips a static flag exposed through isDebugMode.
 * config sends the player an OpenConfigScreenS2C carrying the tab, an edit flag and a snapshot of
 * the server config.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The /faceofhorror command tree: test scares, the debug flag and the config screen.
 */
public class JumpscareTester {
    /**
     * One flag for the whole server, held only in memory.
     */
    private static boolean debugMode = false;

    public static void init() {
        MinecraftForge.EVENT_BUS.register(JumpscareTester.class);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The permission check on test also guards block and particle beneath it, since a child
        // node is reached only through its parent. config has no check, so any player may open the
        // screen.
        dispatcher.register(Commands.m_82127_("faceofhorror")
                .then(Commands.m_82127_("test")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            // If m_81375_ throws because the source is not a player, the spawn
                            // call is never reached.
                            JumpscareSpawner.spawnJumpscare(context.getSource().m_81375_());
                            return 1;
                        })
                        .then(Commands.m_82127_("block").executes(context -> {
                            JumpscareSpawner.spawnBlockJumpscare(context.getSource().m_81375_());
                            return 1;
                        }))
                        .then(Commands.m_82127_("particle").executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            JumpscareSpawner.spawnJumpscareParticle(player, player.m_284548_());
                            return 1;
                        })))
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            // The flag toggles, so two runs return it to where it started; the
                            // feedback names the new state.
                            debugMode = !debugMode;
                            context.getSource().m_288197_(() -> Component.m_237113_("Face of Horror debug mode: " + (debugMode ? "ON" : "OFF")), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("config")
                        .executes(context -> openConfig(context.getSource(), OpenConfigScreenS2C.Tab.CLIENT))
                        .then(Commands.m_82127_("server")
                                .executes(context -> openConfig(context.getSource(), OpenConfigScreenS2C.Tab.SERVER)))));
    }

    /**
     * Returns 1 after sending. The snapshot is built at this moment, so the screen opens with the
     * server's current values.
     */
    private static int openConfig(CommandSourceStack source, OpenConfigScreenS2C.Tab tab) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Same edit rule as RequestServerConfigC2S and ApplyServerConfigC2S.
        boolean canEdit = player.m_20310_(2) || player.m_20194_().m_7779_(player.m_36316_());
        HFNetwork.sendToPlayer(player, new OpenConfigScreenS2C(tab, canEdit, ServerConfigSnapshotBuilder.build()));
        return 1;
    }
}
