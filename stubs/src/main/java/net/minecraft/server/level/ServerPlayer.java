package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import standin.Trace;

/**
 * Stand-in of the Minecraft class ServerPlayer (not the real code): a player on the server, with its
 * connection, advancements and the sounds played to it alone.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<Level.SoundRecord> notifySounds = new ArrayList<>();

    /**
     * The player makes its own connection and takes its permission level as an argument here; in
     * Minecraft the player list gives it a connection, and the level comes from the server's
     * operators.
     */
    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.f_8906_ = new ServerGamePacketListenerImpl(new Connection());
        setPermissionLevel(permissionLevel);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** A command source for this player, with its permission level; feedback goes to its chat. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, permissionLevel(), name());
    }

    /** Plays the sound to this player alone, at its position; recorded. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(new Level.SoundRecord(sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch, null));
        Trace.event("sound", sound + " " + source + " to " + this
                + String.format(Locale.ROOT, " volume %.2f pitch %.2f", volume, pitch));
    }

    /** The sounds played to this player alone, oldest first. */
    public List<Level.SoundRecord> notifySounds() {
        return notifySounds;
    }
}
