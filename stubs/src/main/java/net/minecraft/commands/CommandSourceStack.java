package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import standin.Trace;

/**
 * Stand-in of the Minecraft class CommandSourceStack (not the real code): who runs a command, with
 * which permission level. Feedback, success or failure, goes to the player's chat, or to feedback()
 * when there is no player.
 */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;
    private final List<String> feedback = new ArrayList<>();

    /** player is null for the server console. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel, String name) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here; in Minecraft, true also sends the message on to other
        // operators and the log.
        send(message.get());
    }

    public void m_81352_(Component message) {
        // Minecraft colours a failure message red; here it is sent without a style.
        send(message);
    }

    private void send(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            feedback.add(message.getString());
            Trace.event("command", name + " <- " + message.getString());
        }
    }

    public String name() {
        return name;
    }

    /** Feedback sent to a source without a player, oldest first. */
    public List<String> feedback() {
        return feedback;
    }
}
